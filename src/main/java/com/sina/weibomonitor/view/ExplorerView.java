/*
 * Builds an embeddable file browser view: a black title bar holding a close button and a yellow
 * caption, over a ListView of the current directory under /sdcard. getData turns the static mDir
 * into row maps, MyAdapter draws them with ItemView, and onItemClick either moves into a folder
 * and swaps in a new adapter or sends a file to a viewer app. Closing is left to the caller, which
 * sets the close button's handler through setCloseButtonListener. mDir is static and never reset
 * here, so each new ExplorerView opens in the folder the last one left, which may be /sdcard
 * itself.
 */
package com.sina.weibomonitor.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
查找文件夹
 */
public class ExplorerView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnTouchListener {


    /**
     * Current directory, shared by every ExplorerView instance because it is static.
     */
    private static String mDir = "/sdcard/sina";
    public ListView listView;
    private TextView tvTitle;
    private Button closeButton;
    /**
     * Rows of the current listing: title, info with the full path, and img with TYPE_FOLDER or
     * TYPE_DOC; MyAdapter reads this field on each call.
     */
    private List<Map<String, Object>> mData;
    /**
     * Context from the constructor, used to build rows and to start the viewer activity.
     */
    Context context;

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


    /**
     * Builds the title bar, then the list, then adds both in that order. mData is filled before
     * the adapter is attached because getCount reads it.
     */
    public ExplorerView(Context context) {
        super(context);
        this.context = context;
        String title = "Open from dir";
        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // 5 dp of padding around the title bar, for example 10 px at density 2.0.
        int padding = (int) (LAYOUT_ITEMVIEW_MARGIN * getResources().getDisplayMetrics().density);
        lParams.gravity = Gravity.CENTER_VERTICAL;
        titleLayout.setLayoutParams(lParams);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setPadding(padding, padding, padding, padding);

        // The close button is a 30 dp square with 5 dp to its right, so at density 2.0 it is 60 px
        // with 10 px before the caption.
        LayoutParams lpCloseBtnLayout = new LayoutParams(
                (int) (30 * getResources().getDisplayMetrics().density),
                (int) (30 * getResources().getDisplayMetrics().density));
        lpCloseBtnLayout.rightMargin = (int) (5 * getResources().getDisplayMetrics().density);

        mData = getData();
        listView = new ListView(context);
        listView.setOnItemClickListener(this);

        tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.YELLOW);
        tvTitle.setTextSize(LAYOUT_ITEMVIEW_TITILE_TEXTSIZE);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        // Each touch listener here is onTouch, which returns false, so taps and scrolling still
        // reach the views' normal handling.
        tvTitle.setOnTouchListener(this);

        closeButton = new Button(context);
        closeButton.setLayoutParams(lpCloseBtnLayout);

        LayoutParams lpListViewLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        MyAdapter adapter = new MyAdapter(context);
        listView.setAdapter(adapter);
        // A zero cache color hint keeps the translucent background visible behind the list while
        // it scrolls.
        listView.setCacheColorHint(0);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        // The list takes focus at once and keeps its rows from taking it, so key navigation moves
        // over whole rows and taps reach onItemClick.
        listView.requestFocus();
        listView.setOnTouchListener(this);
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setClickable(true);
        listView.setLayoutParams(lpListViewLayout);
        // Icons are read as class-loader resources next to NoLayoutFloatingView; icon_close
        // becomes the close button's background here and the other two are drawn when rows are
        // bound.
        icon_doc = BitmapFactory.decodeStream(NoLayoutFloatingView.class.getResourceAsStream("image/weibomonitor_doc.png"));
        icon_folder = BitmapFactory.decodeStream(NoLayoutFloatingView.class.getResourceAsStream("image/weibomonitor_folder.png"));
        icon_close = BitmapFactory.decodeStream(NoLayoutFloatingView.class.getResourceAsStream("image/weibomonitor_quite.png"));
        closeButton.setBackgroundDrawable(new BitmapDrawable(icon_close));

        titleLayout.addView(closeButton);
        titleLayout.addView(tvTitle);
        titleLayout.setBackgroundColor(Color.BLACK);
        titleLayout.setOnTouchListener(this);
        // 0x73000000 is black with alpha 0x73, about 45 percent opaque, so what lies behind the
        // view shows through.
        this.setBackgroundColor(0x73000000);
        this.addView(titleLayout);
        this.addView(listView);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Focus is requested again each time the view becomes visible, so the list holds it after
        // being hidden and shown.
        if (visibility == View.VISIBLE) {
            listView.setFocusable(true);
            listView.setFocusableInTouchMode(true);
            listView.requestFocus();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Builds the rows for mDir: a back row pointing at the parent unless mDir is exactly /sdcard,
     * then one row per entry in the order listFiles returns them, unsorted. For /sdcard/sina/logs
     * the back row's info is /sdcard/sina; at /sdcard there is no back row.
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
     * The close button has no handler until this is called; the given listener decides what
     * closing does.
     */
    public void setCloseButtonListener(OnClickListener onCloseButtonListener) {
        closeButton.setOnClickListener(onCloseButtonListener);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Folder rows, the back row among them, replace mDir with their full path and install a
        // fresh adapter so the list redraws from the new mData.
        if ((Integer) mData.get(position).get("img") == TYPE_FOLDER) {
            mDir = (String) mData.get(position).get("info");
            mData = getData();
            MyAdapter adapter = new MyAdapter(context);
            listView.setAdapter(adapter);
        } else {
            // NEW_TASK is set because the stored context may not be an Activity, and starting an
            // activity from any other context requires that flag.
            Intent intent = new Intent();
            //文件
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File((String) mData.get(position).get("info"));
            intent.setDataAndType(Uri.fromFile(file), "*/*");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app here opens the file
                Utils.logcatThrowable(e);
            }
        }
    }


    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView info;
    }


    /**
     * Adapter over the outer mData; it keeps no copy, so replacing mData and setting a new adapter
     * is enough to show a new folder. Rows are matched to data by position, since getItem returns
     * null and getItemId 0.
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
            // A new ItemView is built only when the list offers no recycled row; its tag keeps the
            // holder for later binds.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = new ItemView(context);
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
                // The path text is pinned to the right edge of the full-width RelativeLayout,
                // under the title.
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
            // reach onItemClick.
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * Shared touch listener for the caption, title bar and list: it prints touch! to standard
     * output and returns false, leaving every event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        System.out.println("touch!");
        return false;
    }

}
