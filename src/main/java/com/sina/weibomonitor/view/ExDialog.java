/*
 * Shows a list activity that browses folders under /sdcard, starting at /sdcard/sina. getData
 * turns the current directory, held in the static mDir, into row maps with title, info (full path)
 * and img (folder or document type) keys. MyAdapter reads those maps through the shared mData
 * field and draws each one with an ItemView. Tapping a folder row, including the leading back row,
 * moves mDir there and rebuilds mData and the adapter; tapping any other row asks the system to
 * view the file. Because mDir is static, the folder last visited is kept for the next time the
 * activity is created.
 */
package com.sina.weibomonitor.view;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibomonitor.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
文件浏览框
 */
public class ExDialog extends ListActivity {

    /**
     * Current directory, shared by every ExDialog instance because it is static; onCreate pulls it
     * back to /sdcard/sina whenever it has moved outside that tree.
     */
    private static String mDir = "/sdcard/sina";
    /**
     * Rows of the current listing, rebuilt by getData; each map holds a String title, a String
     * info with the full path, and an Integer img with TYPE_FOLDER or TYPE_DOC.
     */
    private List<Map<String, Object>> mData;

    /**
     * Icons decoded once in onCreate; the folder and document ones are wrapped in a new
     * BitmapDrawable each time a row is bound.
     */
    private Bitmap icon_folder;
    private Bitmap icon_doc;
    private Bitmap icon_close;

    /**
     * Values stored under the img key; they pick both the row icon and what a tap on the row does.
     */
    private static final int TYPE_FOLDER = 1;
    private static final int TYPE_DOC = 2;

    /**
     * Row sizes in dp (icon square and margins) and sp (text); ItemView multiplies the dp values
     * by the display density.
     */
    private static final float LAYOUT_ITEMVIEW_WIDTH_DIP = 48;
    private final static float LAYOUT_ITEMVIEW_MARGIN = 5; //5dp
    private final static float LAYOUT_ITEMVIEW_TITILE_TEXTSIZE = 20;
    private final static float LAYOUT_ITEMVIEW_INFO_TEXTSIZE = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = "Open from dir";
        this.setTitle(title);

        // contains is a substring test, so /sdcard/sina/logs keeps its place while /sdcard,
        // reached through the back row, or any other path is reset. For example, leaving the
        // activity at /sdcard makes the next one open at /sdcard/sina.
        if (!mDir.contains("/sdcard/sina")) {
            mDir = "/sdcard/sina";
        }
        // The listing is built before the adapter is set because MyAdapter.getCount reads mData
        // directly.
        mData = getData();
        MyAdapter adapter = new MyAdapter(this);
        this.setListAdapter(adapter);
        // Icons are read as class-loader resources relative to NoLayoutFloatingView's package, not
        // from the res folder.
        icon_doc = BitmapFactory.decodeStream(NoLayoutFloatingView.class.getResourceAsStream("image/weibomonitor_doc.png"));
        icon_folder = BitmapFactory.decodeStream(NoLayoutFloatingView.class.getResourceAsStream("image/weibomonitor_folder.png"));
        icon_close = BitmapFactory.decodeStream(NoLayoutFloatingView.class.getResourceAsStream("image/weibomonitor_quite.png"));

        /**
         * 设置view layout，占屏幕宽高的比例
         */
        WindowManager manager = this.getWindowManager();
        Display display = manager.getDefaultDisplay();
        /**
         * 获取layout布局参数
         */
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Window size is a fraction of the screen, truncated by the int casts: on a 720 by 1280
        // display the window becomes 684 wide and 1024 tall.
        params.height = (int) (display.getHeight() * 0.8);//设置为屏幕高度80%
        params.width = (int) (display.getWidth() * 0.95);//设置为屏幕宽度95%
        /**
         * 设置
         */
        this.getWindow().setAttributes(params);
    }

    /**
     * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // The img value is unboxed for the compare; folder rows, the back row among them, navigate
        // in place and every other row goes to a viewer app.
        if ((Integer) mData.get(position).get("img") == TYPE_FOLDER) {
            // info holds the full path, so the new directory is absolute; a fresh adapter is set
            // so the list redraws from the new mData.
            mDir = (String) mData.get(position).get("info");
            mData = getData();
            MyAdapter adapter = new MyAdapter(this);
            this.setListAdapter(adapter);
        } else {
            Intent intent = new Intent();
            //文件
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File((String) mData.get(position).get("info"));
            intent.setDataAndType(Uri.fromFile(file), "*/*");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app here opens the file
                Utils.logcatThrowable(e);
            }
        }


    }

    /**
     * Builds the rows for mDir: a back row pointing at the parent unless mDir is exactly /sdcard,
     * then one row per entry in the order listFiles returns them, with no sorting. For
     * /sdcard/sina the back row's info is /sdcard; at /sdcard there is no back row, so browsing
     * stops there.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = null;

        File f = new File(mDir);
        // listFiles returns null when mDir is not a readable directory; the list then holds only
        // the back row, or nothing at /sdcard.
        File[] files = f.listFiles();

        if (!mDir.equals("/sdcard")) {
            map = new HashMap<String, Object>();
            map.put("title", "Back to ../");
            map.put("info", f.getParent());
            map.put("img", TYPE_FOLDER);
            list.add(map);
        }

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                map = new HashMap<String, Object>();
                map.put("title", files[i].getName());
                map.put("info", files[i].getPath());
                // Anything that is not a directory gets the document type and is opened through
                // the viewer intent when tapped.
                if (files[i].isDirectory()) {
                    map.put("img", TYPE_FOLDER);
                } else {
                    map.put("img", TYPE_DOC);
                }
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Caches an ItemView's three children in the view's tag so rebinding a recycled row skips the
     * lookups and casts.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView info;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every destroy sends a broadcast with the com.sina.weibo.action.MEMORY_LEAK action and no
        // extras.
        sendBroadcast(new Intent("com.sina.weibo.action.MEMORY_LEAK"));
    }

    /**
     * Adapter over the outer mData; it keeps no copy, so getCount and getView read the current
     * listing. getItem returns null and getItemId 0, so rows are matched to data by position, as
     * onListItemClick does.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;


        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        /**
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new ItemView is built only when the list offers no recycled row; the holder stored
            // in its tag is what the else branch reads back.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = new ItemView(ExDialog.this.getBaseContext());
                holder.img = ((ItemView) convertView).img;
                holder.title = ((ItemView) convertView).titile;
                holder.info = ((ItemView) convertView).info;
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The icon is set on every bind, since a recycled row may have shown the other type
            // before.
            int type = (Integer) mData.get(position).get("img");
            if (type == TYPE_FOLDER) {
                holder.img.setBackgroundDrawable(new BitmapDrawable(icon_folder));
            } else {
                holder.img.setBackgroundDrawable(new BitmapDrawable(icon_doc));
            }

            // title shows the entry name and info its full path, right-aligned under the title.
            holder.title.setText((String) mData.get(position).get("title"));
            holder.info.setText((String) mData.get(position).get("info"));
            return convertView;
        }

    }


    /**
     * Row view: a square icon on the left and, beside it, a vertical column with the title above a
     * RelativeLayout that pins the path text to the right edge.
     */
    class ItemView extends LinearLayout {
        public TextView info;
        public TextView titile;
        public ImageView img;

        public ItemView(Context context) {
            super(context);

            this.info = new TextView(context);
            this.titile = new TextView(context);
            this.img = new ImageView(context);
            this.setOrientation(HORIZONTAL);

            // build layout
            {
                // A 48 dp icon square with 5 dp margins on every side, converted to pixels and
                // truncated: at density 1.5 that is 72 px with 7 px margins.
                LayoutParams lpImg = new LayoutParams(
                        (int) (LAYOUT_ITEMVIEW_WIDTH_DIP * getResources().getDisplayMetrics().density),
                        (int) (LAYOUT_ITEMVIEW_WIDTH_DIP * getResources().getDisplayMetrics().density));
                lpImg.bottomMargin = (int) (LAYOUT_ITEMVIEW_MARGIN * getResources().getDisplayMetrics().density);
                lpImg.topMargin = lpImg.bottomMargin;
                lpImg.leftMargin = lpImg.bottomMargin;
                lpImg.rightMargin = lpImg.bottomMargin;
                this.img.setLayoutParams(lpImg);

                LinearLayout llRight = new LinearLayout(context);
                llRight.setOrientation(LinearLayout.VERTICAL);
                // The right column fills the width left after the icon and its margins.
                LayoutParams lpRightLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                lpRightLayout.bottomMargin = (int) (LAYOUT_ITEMVIEW_MARGIN * getResources().getDisplayMetrics().density);
                lpRightLayout.topMargin = lpRightLayout.bottomMargin;
                lpRightLayout.leftMargin = lpRightLayout.bottomMargin;
                lpRightLayout.rightMargin = lpRightLayout.bottomMargin;
                llRight.setLayoutParams(lpRightLayout);
                LayoutParams lpTextLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                this.titile.setTextColor(Color.WHITE);
                this.titile.setLayoutParams(lpTextLayout);
                // setTextSize with a bare float takes sp, so the title is 20 sp and the path 16
                // sp.
                this.titile.setTextSize(LAYOUT_ITEMVIEW_TITILE_TEXTSIZE);
                RelativeLayout layoutText = new RelativeLayout(context);
                LayoutParams lplayoutText = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                layoutText.setLayoutParams(lplayoutText);
                RelativeLayout.LayoutParams lpInfo = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lpInfo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                this.info.setLayoutParams(lpInfo);
                this.info.setTextColor(Color.parseColor("#FFaaaaaa"));
                this.info.setTextSize(LAYOUT_ITEMVIEW_INFO_TEXTSIZE);
                layoutText.addView(this.info);

                llRight.addView(this.titile);
                llRight.addView(layoutText);
                this.addView(this.img);
                this.addView(llRight);

            }

            // Children can't take focus, so the ListView handles the row as a whole and taps still
            // reach onListItemClick.
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }
}
