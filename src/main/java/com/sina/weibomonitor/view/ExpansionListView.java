/*
 * Builds a collapsible section: a centered title whose first character is replaced by an arrow
 * icon, above a ListView shown only while the section is expanded. Tapping the title or calling
 * expandedList flips the isExpanded flag, swaps the arrow and toggles the list's visibility
 * together; setExpanded alone only changes the flag. Only the constructors that take a title call
 * init, so with the other two the title and list stay null until init is called.
 */
package com.sina.weibomonitor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibomonitor.utils.ResourceUtil;

/**
 *
 *
用于构建信息流，dlg列表
 */
@SuppressWarnings("deprecation")
public class ExpansionListView extends LinearLayout {
    private TextView mTitle;
    private ListView mDialogue;
    /**
     * Expanded state; it matches what is on screen only once init, a title tap or expandedList
     * applies it.
     */
    private boolean isExpanded = false;
    private String title;

    public ListView getmDialogue() {
        return mDialogue;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Returns this for chaining; the views are left as they are, so call expandedList to change
     * what is shown.
     */
    public ExpansionListView setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
        return this;
    }

    public ExpansionListView(Context context) {
        super(context);
    }

    public ExpansionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpansionListView(Context context, String title) {
        this(context, title, false);
    }

    public ExpansionListView(Context context, String title, boolean isExpanded) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.isExpanded = isExpanded;
        init(context, title);
    }

    public void init(final Context context, final String title) {
        // The z_arrow_up drawable is shown while expanded and z_arrow_down while collapsed; both
        // ids are resolved by name at run time.
        final int downDrawbleId = ResourceUtil.getDrawableId(context.getApplicationContext(), "z_arrow_up");
        final int upDrawbleId = ResourceUtil.getDrawableId(context.getApplicationContext(), "z_arrow_down");

        mTitle = new TextView(context);
        this.title = title;
        setOrientation(LinearLayout.VERTICAL);
        setTextIcon(mTitle, title, isExpanded ? downDrawbleId : upDrawbleId);
        mTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isExpanded()) {
                    setExpanded(false);
                } else {
                    setExpanded(true);
                }
                setTextIcon(mTitle, title, isExpanded() ? downDrawbleId : upDrawbleId);
                // Flag, icon and visibility change in that order so the icon and list always
                // follow the new flag.
                mDialogue.setVisibility(isExpanded() ? ViewGroup.VISIBLE : ViewGroup.GONE);
            }
        });
        addView(mTitle, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mTitle.setGravity(Gravity.CENTER);
        mDialogue = new ListView(context);
        addView(mDialogue, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // A zero cache color hint keeps the list background transparent while scrolling, and a
        // null divider removes the lines between rows.
        mDialogue.setCacheColorHint(0);
        mDialogue.setDivider(null);
        mDialogue.setVisibility(isExpanded ? ViewGroup.VISIBLE : ViewGroup.GONE);
    }

    public void expandedList(boolean isExpanded) {
        int downDrawbleId = ResourceUtil.getDrawableId(getContext().getApplicationContext(), "z_arrow_up");
        int upDrawbleId = ResourceUtil.getDrawableId(getContext().getApplicationContext(), "z_arrow_down");
        setExpanded(isExpanded);
        setTextIcon(mTitle, title, isExpanded() ? downDrawbleId : upDrawbleId);
        mDialogue.setVisibility(isExpanded() ? ViewGroup.VISIBLE : ViewGroup.GONE);
    }

    /**
     * Decodes the icon through v's context, gives it a fixed 22 by 22 pixel box and sets it as an
     * ImageSpan over character 0, so text needs at least one character; the result always goes
     * into mTitle, whatever view is passed.
     */
    private void setTextIcon(View v, String text, int sourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(v.getContext().getResources(), sourceId);
        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, 22, 22);
        Spannable span = Spannable.Factory.getInstance().newSpannable(text);
        span.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitle.setText(span);
    }
}
