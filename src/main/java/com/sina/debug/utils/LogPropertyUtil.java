/*
 * Holds logging settings as strings with defaults, overwritten from the classpath resource
 * "/assets/" plus proName when that resource exists. loadPro reads the resource and accepts some
 * values only when they pass checkNum, checkTrueFalse or checkWritePlace. initFilter then turns
 * the filter string into per-level flags and condition strings, and initType turns the format
 * string into three flags. Getters parse the numeric strings on demand. Setters apply the same
 * checks as loading but derive nothing. A shared instance is built when the class loads.
 */
package com.sina.debug.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LogPropertyUtil  {

    public  Properties property;

    public  String writePlace = "logcat";
    public  String path = "log";
    public  String filter = "none";
    public  String format = "time,tag,type";
    /**
     * The numeric settings are stored as strings and parsed by their getters on each call.
     */
    public  String size = "100000000";
    public  String packageName;
    public  String sdExpiredCheck = "false";
    public  String sdExpiredDate = "30";
    public  String appLogMaxNum = "10";
    public  String fileInterval = "30000";




    /**
     * Per-level flags only ever move from false to true, and the con fields only grow, because
     * initFilter never resets them; a second loadPro adds to the first result.
     */
    public  Boolean isD = false;
    public  String conOfD = "*";
    public  Boolean isV = false;
    public  String conOfV = "*";
    public  Boolean isW = false;
    public  String conOfW = "*";
    public  Boolean isE = false;
    public  String conOfE = "*";
    public  Boolean isI = false;
    public  String conOfI = "*";
    
    public  Boolean hasTime = false;
    public  Boolean hasTag = false;
    public  Boolean hasType = false;

    /**
     * Static, so setProName changes the resource name for every instance and for later loads.
     */
    public static String proName = "logConfig.properties";
    /**
     * Built at class load, so the resource is read once before getInstance first returns.
     */
    private static LogPropertyUtil instance = new LogPropertyUtil();
    
    public LogPropertyUtil() {
        try {
            loadPro();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }    
    
    public  void loadPro() throws IOException {      
        InputStream in = LogPropertyUtil.class
                .getResourceAsStream("/assets/" + proName);
        property = new Properties();
        if (in != null) {
            try {
                property.load(in);
            } finally {
                in.close();
            }
            // Values are validated only where a check method exists; path, filter, format and
            // packageName are taken as-is, and a key missing from the file keeps its default.
            if (checkWritePlace(property.getProperty("log.util.writePlace", writePlace).trim())) {
                // The value is read twice, once to check and once to store; a rejected value such
                // as "sd, logcat", with a space, leaves the previous one.
                writePlace = property.getProperty("log.util.writePlace", writePlace).trim();
            }
            
            path = property.getProperty("log.util.path", path).trim();
            filter = property.getProperty("log.util.type.filter", filter).trim();
            format = property.getProperty("log.util.output.format", format).trim();
            
            // An empty or signed value fails the digits-only check, so "" or "-5" keeps the
            // default.
            if (checkNum(property.getProperty("log.util.size", size).trim())) {
                size = property.getProperty("log.util.size", size).trim();
            }            
            
            if (checkTrueFalse(property.getProperty("log.util.SDExpiredCheck", sdExpiredCheck).trim())) {              
                sdExpiredCheck = property.getProperty("log.util.SDExpiredCheck", sdExpiredCheck).trim();
            }

            if (checkNum(property.getProperty("log.util.SDExpiredDate", sdExpiredDate).trim())) {
                sdExpiredDate = property.getProperty("log.util.SDExpiredDate", sdExpiredDate).trim();
            }
            
            if (checkNum(property.getProperty("log.util.appLogMaxNum", appLogMaxNum).trim())) {
                appLogMaxNum = property.getProperty("log.util.appLogMaxNum", appLogMaxNum).trim();
            }
            
            // Only a present key sets packageName; it has no default and stays null otherwise.
            if (property.getProperty("log.util.packageName") != null) {
                packageName = property.getProperty("log.util.packageName").trim();
            }
            
            if (checkNum(property.getProperty("log.util.fileInterval", fileInterval).trim())) {
                fileInterval = property.getProperty("log.util.fileInterval", fileInterval).trim();
            }

            initFilter();
            initType();
        } else {          
            initFilter();
            initType();
        }
    }
    
    public  Boolean checkNum(String s) {
        // Needs at least one digit and nothing else: "30" passes, while "", "-1" and "3.5" fail.
        // Passing puts no bound on size, so the getters may still throw NumberFormatException on
        // overflow.
        if (s.matches("^[0-9]+$")) {
            return true;
        } else {
            return false;
        }
    }

    public  Boolean checkTrueFalse(String s) {
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) {
            return true;
        } else {
            return false;
        }
    }
    
    public  Boolean checkWritePlace(String _writePlace){
        // Exact, case-insensitive match against a fixed list: "SD,Logcat" passes, but "sd,memory"
        // and values with spaces fail.
        if (_writePlace.equalsIgnoreCase("sd,logcat") ||
                _writePlace.equalsIgnoreCase("logcat,sd") ||
                _writePlace.equalsIgnoreCase("logcat,memory") ||
                _writePlace.equalsIgnoreCase("memory,logcat") ||
                _writePlace.equalsIgnoreCase("none") ||
                _writePlace.equalsIgnoreCase("logcat") ||
                _writePlace.equalsIgnoreCase("memory") ||
                _writePlace.equalsIgnoreCase("sd") ) {
            return true;
        } else {
            return false;
        }
    }
     
    public  Boolean isWriteInSD(){
        // Substring test, so "sd", "sd,logcat" and "logcat,sd" all count.
        if (writePlace.toLowerCase().contains("sd")) {
            return true;
        } else {
            return false;
        }
    }
    
    public  Boolean isWritePlaceNone(){
        if (writePlace.equalsIgnoreCase("none")) {
            return true;
        } else {
            return false;
        }
    }
    
    public  String getPath() throws IOException{
        return path;
    }
    
    public  void initFilter() {
        // Entries look like "tag:D"; the last character picks the level and the text before ":" is
        // appended to that level's condition (nothing when the entry has no ":").
        String[] filters = filter.split(",");
        // Example: "net:D,ui:E" sets isD with conOfD "*net" and isE with conOfE "*ui". A lowercase
        // level such as "net:d" falls to default and is ignored.
        for (String s : filters) {
            // The default filter "none" turns on all five levels without touching the conditions.
            if (s.equalsIgnoreCase("none")) {
                isI = true;
                isD = true;
                isE = true;
                isV = true;
                isW = true;
            } else if (s.length() > 0) {
                // An empty entry, as in "a:D,,b:E", is skipped.
                char temp = s.charAt(s.length() - 1);
                switch (temp) {
                    case 'D':
                        isD = true;
                        // With no ':', indexOf gives -1, which is clamped to 0, so "D" alone
                        // enables the level and appends an empty string.
                        conOfD += s.substring(0, Math.max(s.indexOf(':'), 0));
                        break;
                    case 'V':
                        isV = true;
                        conOfV += s.substring(0, Math.max(s.indexOf(':'), 0));
                        break;
                    case 'W':
                        isW = true;
                        conOfW += s.substring(0, Math.max(s.indexOf(':'), 0));
                        break;
                    case 'E':
                        isE = true;
                        conOfE += s.substring(0, Math.max(s.indexOf(':'), 0));
                        break;
                    case 'I':
                        isI = true;
                        conOfI += s.substring(0, Math.max(s.indexOf(':'), 0));
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    public  void initType(){        
        // contains matches substrings, so any format text holding "time", such as "timestamp",
        // sets hasTime; the default "time,tag,type" sets all three flags.
        if (format.contains("time")) {
            hasTime = true;
        }
        
        if (format.contains("tag")) {
            hasTag = true;
        }
        
        if (format.contains("type")) {
            hasType = true;
        }        
    }
    
    public  Boolean isFilterNull(){
        // Compares with the literal text "null", not with a null reference.
        if (filter.equalsIgnoreCase("null")) {
            return true;
        }else{
            return false;
        }
    }
    
    public  Boolean isSDExpiredCheck(){
        if (sdExpiredCheck.equalsIgnoreCase("true")) {
            return true;
        } else {
            return false;
        }
    }
    
    public  Long getSize(){
        // Long.parseLong throws NumberFormatException when the digits exceed the long range.
        return Long.parseLong(size);
    }
    
    public  int getSDExpiredDate(){
        // A value past Integer.MAX_VALUE, such as "3000000000", passes checkNum but throws here.
        return Integer.parseInt(sdExpiredDate);
    }

    public  String getPackageName(){
        return packageName;
    }

    public  Long getFileInterval(){
        return Long.parseLong(fileInterval);
    }
    
    public  int getAppLogMaxNum(){
        return Integer.parseInt(appLogMaxNum);
    }

    public  void setProName(String customName){
    	// The name changes before reloading, and loadPro falls back to the current field values
    	// rather than the defaults, so keys absent from the new file keep their earlier values.
    	proName = customName;
        try {
            loadPro();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void setWritePlace(String writePlace){
        if (checkWritePlace(writePlace)){
            this.writePlace = writePlace;
        }
    }
    
    public void setPath(String path){
        this.path = path;
    }
    
    public void setFilter(String filter){
        // Only the string changes; the flags from initFilter still reflect the filter seen at the
        // last loadPro.
        this.filter = filter;
    }
    
    public void setformat(String type){
        // As with setFilter, hasTime, hasTag and hasType are not recomputed.
        this.format = type;
    }

    public void setSize(String size){
        if (checkNum(size)){
            this.size = size;
        }
    }
    
    public void setPackageName(String packageName){
        this.packageName = packageName;
    }
    
    public void setSdExpiredCheck(String sdExpiredCheck){
        if (checkTrueFalse(sdExpiredCheck)){
            this.sdExpiredCheck = sdExpiredCheck;
        }
    }
    
    public void setSdExpiredDate(String sdExpiredDate){
        if (checkNum(sdExpiredDate)){
            this.sdExpiredDate = sdExpiredDate;
        }
    }
    
    public void setAppLogMaxNum(String appLogMaxNum){
        if (checkNum(appLogMaxNum)){
            this.appLogMaxNum = appLogMaxNum;
        }
    }
    
    public void setFileInterval(String fileInterval){
        if (checkNum(fileInterval)){
            this.fileInterval = fileInterval;
        }
    }
    
    public static LogPropertyUtil getInstance(){
        return instance;
    }
    
}
