/*
 * Builds a floating monitor panel entirely in code and connects each monitor item to the PureMVC
 * facade named "monitor". The constructor runs init, which assembles nested LinearLayouts: a top
 * row with the minimize button, the memory and CPU bars and the close button; a traffic area with
 * send and receive text and a line chart; previous and next buttons; and a ViewFlipper that starts
 * empty. The init…Meditor methods create a mediator, give it its view, make that view visible or
 * add it to the flipper, and register it. The matching destory… methods hide or remove the view
 * and remove the mediator by name. Swipes on the flipper and list titles change pages, while drags
 * on the chart and bars move the window through the AbstractFloatingWindow.
 */
package com.sina.weibomonitor.view;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sina.weibomonitor.comp.IAppInfo.IAppInfoContext;
import com.sina.weibomonitor.floating.AbstractFloatingWindow;
import com.sina.weibomonitor.floating.MessageFloatingWindow;
import com.sina.weibomonitor.mediator.LargeContextMeditor;
import com.sina.weibomonitor.mediator.NewCpuMediator;
import com.sina.weibomonitor.mediator.NewFPSMediator;
import com.sina.weibomonitor.mediator.NewMemoryMediator;
import com.sina.weibomonitor.mediator.NewTrafficChartMediator;
import com.sina.weibomonitor.mediator.NewTrafficViewMediator;
import com.sina.weibomonitor.mediator.ObjectRecyleMediator;
import com.sina.weibomonitor.mediator.RankContextMeditor;
import com.sina.weibomonitor.mediator.ThreadMediator;
import com.sina.weibomonitor.utils.ResourceUtil;

import org.puremvc.java.multicore.interfaces.IMediator;
import org.puremvc.java.multicore.patterns.facade.Facade;

/**
 * 构造或销毁悬浮窗界面
 */
@SuppressLint("NewApi")
public class NoLayoutFloatingView extends LinearLayout implements OnTouchListener {

    private static final String CACULATING = "计算中,请稍后...";
    /**
     * Title and body text of the ongoing notification that the minimize button posts.
     */
    private static final String MONITORTITLE = "监控新浪微博手机客户端";
    private static final String MONITORCONTENT = "监控中";

    /**
     * Sizes in dip. Each use multiplies by the display density and truncates to int, so 230 dip
     * becomes 460 px at density 2.0 and 345 px at density 1.5.
     */
    public static final float LAYOUT_WHOLE_VIEW_WIDTH_DIP = 230.0F;
    public static final float LAYOUT_FPS_VIEW_WIDTH_DIP = 70.0F;
    public static final float LAYOUT_MONITORPROGRESSBAR_WIDTH_DIP = 150.0F;
    public static final float LAYOUT_MONITORPROGRESSBAR_MARGIN_TOP_DIP = 5.0F;
    public static final float LAYOUT_MONITORPROGRESSBAR_MARGIN_LEFT_DIP = 10.0F;
    public static final float LAYOUT_CLOSE_BUTTON_WIDTH_DIP = 30.0F;
    public static final float LAYOUT_LINECHART_HEIGHT_DIP = 100.0F;
    /**
     * Applied as padding on all four sides of the whole panel, inside the rounded background.
     */
    public static final float LAYOUT_WHOLE_VIEW_PADDING = 7.0F;

    /**
     * Read only by destoryTrafficMeditor, through configureViewVisibility, which does nothing when
     * the view is null.
     */
    private TextView trafficRecTextView;

    /**
     * Stays null while init runs and is set by the constructor afterwards, so the init…Meditor
     * methods may only be called once construction has finished.
     */
    private Facade facade = null;



    /**
     * Assigned after init returns. The drag listeners created in init read this field only when a
     * touch arrives, so by then they see the window passed to the constructor.
     */
    private AbstractFloatingWindow afw;

    private MonitorProgress cpuProgressBar;

    private MonitorProgress memoryProgressBar;

    // 流量折线图
    private LineChart lcChart;

    // 大内存条目
    private ExpansionListView largeContextListView;

    // 线程管理
    private ExpansionListView threadListView;

    // 内存回收排行
    private ExpansionListView rankContextListView;

    // 未释放对象
    private ExpansionListView objectRecyleListView;

    // 关闭悬浮窗
    private Button closeButton;

    // 最小化悬浮窗
    private Button btnMinimize;

    // 浏览悬浮窗按钮
    private Button exploreButton;

    // 浏览文件窗口
    private ExplorerView explorerView;

    private Button btnPrevious;

    private Button btnNext;

    private VisualizerTextView sendTextView;

    private VisualizerTextView receiveTextView;

    private ViewFlipper viewFlipper;

    /**
     * Shared by onTouch and every NewTouchListener, so a press on one view and a release on
     * another are compared against each other.
     */
    private float touchDownX;

    private float touchUpX;

    private Bitmap icon_minimize;// 最小化悬浮窗图标

    private Bitmap icon_last;// 上一页悬浮窗图标

    private Bitmap icon_next;// 下一页悬浮窗图标

    private Bitmap icon_folder;// 浏览悬浮窗图标

    private Bitmap icon_exit;// 关闭悬浮窗图标

    /**
     * Vertical column holding the panel content; it sits beside explorerView inside this
     * horizontal layout.
     */
    private LinearLayout mainLayout;

    /**
     * Hosts the separate alert window that init adds, outside this view's own window.
     */
    private WindowManager mWindowManager;
    /**
     * Used as the in and out animations for a right-to-left swipe; the opposite swipe uses the
     * platform's slide animations.
     */
    AnimationSet animationSlideInRight;
    AnimationSet animationSlideOutLeft;

    /**
     * init runs before afw and facade are set. Nothing in init calls into either of them directly;
     * the listeners only read afw later, when a touch arrives.
     */
    public NoLayoutFloatingView(Context context, AbstractFloatingWindow afw) {
        super(context);
        init(context);
        this.afw = afw;
        facade = Facade.getInstance("monitor");
    }

    // 悬浮窗初始化
    public void init(final Context context) {
        // The animations and icon bitmaps must exist before the buttons are built from them below.
        initAnimation();
        initIcon();

        this.setOrientation(HORIZONTAL);
        // 主要视图容器
        LinearLayout.LayoutParams lpMainLayout = new LayoutParams((int) (LAYOUT_WHOLE_VIEW_WIDTH_DIP * this.getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // This one params object is also given to mainLayout, explorerView and the four list
        // views, so changing any of its fields changes all of them.
        this.setLayoutParams(lpMainLayout);
        int padding = (int) (LAYOUT_WHOLE_VIEW_PADDING * this.getResources().getDisplayMetrics().density);
        this.setPadding(padding, padding, padding, padding);
        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(VERTICAL);
        mainLayout.setLayoutParams(lpMainLayout);

        // 浏览文件窗口
        explorerView = new ExplorerView(context);
        explorerView.setLayoutParams(lpMainLayout);
        explorerView.setFocusable(true);
        explorerView.setFocusableInTouchMode(true);

        // 内存和CPU进度条
        LinearLayout pbLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lpPbLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins of 10 dip on each side separate the bar column from the minimize and close
        // buttons.
        lpPbLayoutParams.leftMargin = (int) (LAYOUT_MONITORPROGRESSBAR_MARGIN_LEFT_DIP * this.getResources().getDisplayMetrics().density);
        lpPbLayoutParams.rightMargin = (int) (LAYOUT_MONITORPROGRESSBAR_MARGIN_LEFT_DIP * this.getResources().getDisplayMetrics().density);
        pbLayout.setLayoutParams(lpPbLayoutParams);
        pbLayout.setOrientation(VERTICAL);

        // 内存和CPU条目
        LinearLayout.LayoutParams lpBarLayoutParams1 = new LayoutParams((int) (LAYOUT_MONITORPROGRESSBAR_WIDTH_DIP * this.getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpBarLayoutParams2 = new LayoutParams((int) (LAYOUT_MONITORPROGRESSBAR_WIDTH_DIP * this.getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the second bar (CPU) gets the 5 dip top gap, so the two bars stack with space
        // between them.
        lpBarLayoutParams2.topMargin = (int) (LAYOUT_MONITORPROGRESSBAR_MARGIN_TOP_DIP * this.getResources().getDisplayMetrics().density);
        // The third argument is the platform's horizontal progress-bar style attribute. Memory
        // uses the compare style and CPU the percent style.
        memoryProgressBar = new MonitorProgress(context, null, android.R.attr.progressBarStyleHorizontal);
        memoryProgressBar.setStyle(MonitorProgress.STYLE_COMPARE);
        memoryProgressBar.setLayoutParams(lpBarLayoutParams1);

        cpuProgressBar = new MonitorProgress(context, null, android.R.attr.progressBarStyleHorizontal);
        cpuProgressBar.setStyle(MonitorProgress.STYLE_PERCENT);
        cpuProgressBar.setLayoutParams(lpBarLayoutParams2);

        pbLayout.addView(memoryProgressBar);
        pbLayout.addView(cpuProgressBar);

        // 关闭按钮
        LinearLayout.LayoutParams lpCloseBtnLayout = new LayoutParams((int) (LAYOUT_CLOSE_BUTTON_WIDTH_DIP * this.getResources().getDisplayMetrics().density),
                (int) (LAYOUT_CLOSE_BUTTON_WIDTH_DIP * this.getResources().getDisplayMetrics().density));
        closeButton = new Button(context);
        closeButton.setLayoutParams(lpCloseBtnLayout);
        closeButton.setBackgroundDrawable(new BitmapDrawable(icon_exit));
        btnMinimize = new Button(context);
        btnMinimize.setLayoutParams(lpCloseBtnLayout);
        btnMinimize.setBackgroundDrawable(new BitmapDrawable(icon_minimize));

        // 最小化悬浮窗按钮和上半部连接布局
        LinearLayout firstAreaLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lpAreaLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        firstAreaLayout.setLayoutParams(lpAreaLayoutParams);
        firstAreaLayout.setOrientation(HORIZONTAL);
        firstAreaLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Children are added left to right: minimize, then the two bars, then close.
        firstAreaLayout.addView(btnMinimize);
        firstAreaLayout.addView(pbLayout);
        firstAreaLayout.addView(closeButton);

        // 收发流量
        sendTextView = new VisualizerTextView(context);
        receiveTextView = new VisualizerTextView(context);

        // 流量折线图
        lcChart = new LineChart(context);

        // 发送流量
        LinearLayout.LayoutParams lpSendTextViewLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sendTextView.setLayoutParams(lpSendTextViewLayoutParams);

        // 接收流量
        LinearLayout.LayoutParams lpRecTextViewLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpRecTextViewLayoutParams.topMargin = (int) (LAYOUT_MONITORPROGRESSBAR_MARGIN_TOP_DIP * this.getResources().getDisplayMetrics().density);
        receiveTextView.setLayoutParams(lpRecTextViewLayoutParams);

        // 流量折线图
        LinearLayout.LayoutParams lpLcChartTextViewLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (LAYOUT_LINECHART_HEIGHT_DIP * this.getResources().getDisplayMetrics().density));
        lpLcChartTextViewLayoutParams.topMargin = (int) (LAYOUT_MONITORPROGRESSBAR_MARGIN_TOP_DIP * this.getResources().getDisplayMetrics().density);
        lcChart.setLayoutParams(lpLcChartTextViewLayoutParams);


        // 浏览按钮
        LinearLayout.LayoutParams lpExploreBtnLayout = new LayoutParams((int) (LAYOUT_CLOSE_BUTTON_WIDTH_DIP * this.getResources().getDisplayMetrics().density),
                (int) (LAYOUT_CLOSE_BUTTON_WIDTH_DIP * this.getResources().getDisplayMetrics().density));
        lpExploreBtnLayout.gravity = Gravity.CENTER_VERTICAL;
        lpExploreBtnLayout.leftMargin = (int) (LAYOUT_MONITORPROGRESSBAR_MARGIN_LEFT_DIP * this.getResources().getDisplayMetrics().density);
        lpExploreBtnLayout.topMargin = (int) (LAYOUT_MONITORPROGRESSBAR_MARGIN_TOP_DIP * this.getResources().getDisplayMetrics().density);
        exploreButton = new Button(context);
        exploreButton.setLayoutParams(lpExploreBtnLayout);
        exploreButton.setBackgroundDrawable(new BitmapDrawable(icon_folder));
        // 悬浮窗按键装载容器
        LinearLayout layoutOpBar = new LinearLayout(context);
        LinearLayout.LayoutParams lpOpBarLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutOpBar.setLayoutParams(lpOpBarLayoutParams);
        layoutOpBar.addView(exploreButton);

        // Stacks send above receive, with the explore button placed to the right of that pair.
        LinearLayout speeedLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lpSpeeedLayout = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        speeedLayout.setLayoutParams(lpSpeeedLayout);
        speeedLayout.setOrientation(VERTICAL);
        speeedLayout.addView(sendTextView);
        speeedLayout.addView(receiveTextView);

        LinearLayout speeedAndOpBarLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lpSpeeedAndOpBarLayout = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        speeedAndOpBarLayout.setLayoutParams(lpSpeeedAndOpBarLayout);
        speeedAndOpBarLayout.setOrientation(HORIZONTAL);
        speeedAndOpBarLayout.addView(speeedLayout);
        speeedAndOpBarLayout.addView(layoutOpBar);

        // 流量显示(数字和图形)
        LinearLayout netLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lpNetLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        netLayout.setLayoutParams(lpNetLayoutParams);
        netLayout.setOrientation(VERTICAL);
        netLayout.addView(speeedAndOpBarLayout);
        netLayout.addView(lcChart);


        // btnPrevious btnNext
        // 悬浮窗按键装载容器
        LinearLayout.LayoutParams lpBtn1Layout = new LayoutParams((int) (LAYOUT_CLOSE_BUTTON_WIDTH_DIP * this.getResources().getDisplayMetrics().density),
                (int) (LAYOUT_CLOSE_BUTTON_WIDTH_DIP * this.getResources().getDisplayMetrics().density));
        LinearLayout.LayoutParams lpBtn2Layout = new LayoutParams((int) (LAYOUT_CLOSE_BUTTON_WIDTH_DIP * this.getResources().getDisplayMetrics().density),
                (int) (LAYOUT_CLOSE_BUTTON_WIDTH_DIP * this.getResources().getDisplayMetrics().density));
        // The next button is pushed right by 10 × 17 = 170 dip, which is 340 px at density 2.0, to
        // put it at the far side from the previous button.
        lpBtn2Layout.leftMargin = (int) (LAYOUT_MONITORPROGRESSBAR_MARGIN_LEFT_DIP * 17 * this.getResources().getDisplayMetrics().density);
        lpBtn1Layout.gravity = Gravity.LEFT;
        lpBtn2Layout.gravity = Gravity.RIGHT;

        btnPrevious = new Button(context);
        btnNext = new Button(context);

        btnPrevious.setLayoutParams(lpBtn1Layout);
        btnNext.setLayoutParams(lpBtn2Layout);
        btnPrevious.setBackgroundDrawable(new BitmapDrawable(icon_last));
        btnNext.setBackgroundDrawable(new BitmapDrawable(icon_next));

        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lpOpLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A literal 10 dip top gap above the page buttons.
        lpOpLayoutParams.topMargin = (int) (10.0F * this.getResources().getDisplayMetrics().density);
        buttonLayout.setLayoutParams(lpOpLayoutParams);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        buttonLayout.setOrientation(HORIZONTAL);
        // 按钮装载
        buttonLayout.addView(btnPrevious);
        buttonLayout.addView(btnNext);

        // The flipper starts with no pages. initThreadMeditor, initRankContextMediator,
        // initLargeContextMeditor and initObjectRecyleContextMeditor each add one list view on
        // demand.
        viewFlipper = new ViewFlipper(context);
        largeContextListView = new ExpansionListView(context, " 存活Activity列表");
        rankContextListView = new ExpansionListView(context, " 内存回收时间排行");
        threadListView = new ExpansionListView(context, " 线程信息");
        objectRecyleListView = new ExpansionListView(context, " 未释放对象");

        LinearLayout.LayoutParams lpViewFlipper = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpViewFlipper.topMargin = (int) (LAYOUT_MONITORPROGRESSBAR_MARGIN_TOP_DIP * this.getResources().getDisplayMetrics().density);
        viewFlipper.setLayoutParams(lpViewFlipper);
        @SuppressWarnings("unused")
        LinearLayout.LayoutParams lpListViewP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The list views share the panel width params; they are not placed in the flipper here.
        largeContextListView.setLayoutParams(lpMainLayout);
        rankContextListView.setLayoutParams(lpMainLayout);
        threadListView.setLayoutParams(lpMainLayout);
        objectRecyleListView.setLayoutParams(lpMainLayout);

        // Vertical order: the bars row, the traffic area, the page buttons, then the flipper.
        mainLayout.addView(firstAreaLayout);
        mainLayout.addView(netLayout);
        mainLayout.addView(buttonLayout);

        mainLayout.addView(viewFlipper);

        this.addView(mainLayout);
        // Horizontal sibling of mainLayout, kept GONE so that it takes no width until it is shown.
        this.addView(explorerView);
        explorerView.setVisibility(View.GONE);
        // 监控项悬浮窗背景即边框
        this.setBackgroundDrawable(getShapeDrawable(Color.WHITE));

        // 特殊设置
        // 滑动事件保留
        addOntouchListener(largeContextListView.getmTitle());
        // 绑定对话框,实现悬浮窗移动
        largeContextListView.getmDialogue().setOnTouchListener(this);
        largeContextListView.setOnTouchListener(this);

        addOntouchListener(rankContextListView.getmTitle());
        rankContextListView.getmDialogue().setOnTouchListener(this);
        rankContextListView.setOnTouchListener(this);

        addOntouchListener(threadListView.getmTitle());
        threadListView.getmDialogue().setOnTouchListener(this);
        threadListView.setOnTouchListener(this);

        addOntouchListener(objectRecyleListView.getmTitle());
        objectRecyleListView.getmDialogue().setOnTouchListener(this);
        objectRecyleListView.setOnTouchListener(this);

        // 绑定悬浮窗拖动事件
        lcChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return afw.moveWindow(event, 0);
            }

        });

        // 初始化警示窗口
        infoAlertView = new AlertView(getContext(), AlertView.TYPE_ALERT);
        errorAlertView = new AlertView(getContext(), AlertView.TYPE_ERROR);
        LinearLayout tipLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lpTipLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLayout.setLayoutParams(lpTipLayoutParams);
        tipLayout.setOrientation(VERTICAL);
        tipLayout.addView(infoAlertView);
        tipLayout.addView(errorAlertView);
        infoAlertView.setVisibility(View.GONE);
        errorAlertView.setVisibility(View.GONE);
        // The alert window cannot take focus and lets touches outside it pass through. It wraps
        // its content and is anchored to the left edge, centred vertically.
        WindowManager.LayoutParams lpAlertViewParams = new WindowManager.LayoutParams();
        lpAlertViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        lpAlertViewParams.format = PixelFormat.RGBA_8888;
        lpAlertViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lpAlertViewParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lpAlertViewParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lpAlertViewParams.x = 0;
        lpAlertViewParams.y = 0;
        lpAlertViewParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Each construction adds this window to the WindowManager.
        mWindowManager.addView(tipLayout, lpAlertViewParams);


        // 滑动事件保留
        viewFlipper.setOnTouchListener(this);
        memoryProgressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return afw.moveWindow(event, 0);
            }

        });
        cpuProgressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return afw.moveWindow(event, 0);
            }

        });

        // Collapses the current page's list before flipping. The button is only visible with two
        // or more pages, so a current view always exists when it is clicked.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExpansionListView) viewFlipper.getCurrentView()).expandedList(false);
                viewFlipper.showNext();
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExpansionListView) viewFlipper.getCurrentView()).expandedList(false);
                viewFlipper.showPrevious();
            }
        });
        // The flipper is still empty here, so this hides both page buttons until a second page is
        // added.
        setOperationBar();
    }

    /**
     * Each icon is read as a classpath resource relative to this class's package, not from Android
     * resources.
     */
    public void initIcon() {
        icon_minimize = BitmapFactory.decodeStream(NoLayoutFloatingView.class
                .getResourceAsStream("image/weibomonitor_minimize.png"));
        icon_last = BitmapFactory.decodeStream(NoLayoutFloatingView.class
                .getResourceAsStream("image/weibomonitor_last.png"));
        icon_next = BitmapFactory.decodeStream(NoLayoutFloatingView.class
                .getResourceAsStream("image/weibomonitor_next.png"));
        icon_exit = BitmapFactory.decodeStream(NoLayoutFloatingView.class
                .getResourceAsStream("image/weibomonitor_exit.png"));
        icon_folder = BitmapFactory.decodeStream(NoLayoutFloatingView.class
                .getResourceAsStream("image/weibomonitor_folder.png"));
    }

    /**
     * Color.WHITE acts as a sentinel for the default translucent shape; any other color is drawn
     * as given.
     */
    public ShapeDrawable getShapeDrawable(int color) {
        ShapeDrawable backgroundShape;
        if (color == Color.WHITE) {
            // 默认半透明底色
            backgroundShape = new ShapeDrawable(new BackgroundRoundShape());
        } else {
            backgroundShape = new ShapeDrawable(new BackgroundRoundShape(color));
        }
        return backgroundShape;
    }

    /**
     * Both sets use false, so their child animations keep their own interpolators; setDuration on
     * the set gives each child 300 ms.
     */
    public void initAnimation() {

        animationSlideInRight = new AnimationSet(false);
        // Moves from half the view's width to the right back to its place while fading in from 0
        // to 1.
        TranslateAnimation slideInRightTA = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation slideInRightAA = new AlphaAnimation(0.0f, 1.0f);
        animationSlideInRight.addAnimation(slideInRightTA);
        animationSlideInRight.addAnimation(slideInRightAA);
        animationSlideInRight.setDuration(300);
        // out to left
        animationSlideOutLeft = new AnimationSet(false);
        // Moves from its place to half its width to the left while fading out.
        TranslateAnimation slideOutLeftTA = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation slideOutLeftAA = new AlphaAnimation(1.0f, 0.0f);
        animationSlideOutLeft.addAnimation(slideOutLeftTA);
        animationSlideOutLeft.addAnimation(slideOutLeftAA);
        animationSlideOutLeft.setDuration(300);

    }

    // 悬浮窗边框
    public class BackgroundRoundShape extends Shape {
        /**
         * An ARGB color used to fill the whole shape.
         */
        int color;

        public BackgroundRoundShape(int color) {
            this.color = color;
        }

        public BackgroundRoundShape() {
            // Alpha 0x53 of 0xFF over black gives the default semi-transparent panel background.
            this.color = 0x53000000;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(this.color);
            // Fills the shape's current size with 8 px corner radii, whatever size the drawable is
            // given.
            canvas.drawRoundRect(new RectF(0, 0, this.getWidth(), this.getHeight()), 8, 8, paint);
        }
    }

    /**
     * Shows the page buttons only when there are at least two pages. Every method that adds or
     * removes a flipper page calls it afterwards.
     */
    public void setOperationBar() {
        if (viewFlipper.getChildCount() <= 1) {
            btnNext.setVisibility(View.GONE);
            btnPrevious.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
            btnPrevious.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true on the press makes the rest of the gesture, including ACTION_UP, come
        // back to this listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // With zero or one page there is nothing to flip, and this return also avoids casting
            // a missing current view.
            if (viewFlipper.getChildCount() <= 1) {
                return false;
            }

            touchUpX = event.getX();
            // A 100 px threshold in raw pixels, not dip. A press at x=50 and a release at x=180
            // gives 130, so the flipper goes back one page; a press at 200 and a release at 60
            // gives 140 the other way, so it moves forward.
            if (touchUpX - touchDownX > 100) {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left));
                viewFlipper.setOutAnimation(AnimationUtils
                        .loadAnimation(getContext(), android.R.anim.slide_out_right));
                ((ExpansionListView) viewFlipper.getCurrentView()).expandedList(false);
                viewFlipper.showPrevious();
                ((ExpansionListView) viewFlipper.getCurrentView()).expandedList(false);
                return true;
            } else if (touchDownX - touchUpX > 100) {
                viewFlipper.setInAnimation(animationSlideInRight);
                viewFlipper.setOutAnimation(animationSlideOutLeft);
                ((ExpansionListView) viewFlipper.getCurrentView()).expandedList(false);
                viewFlipper.showNext();
                ((ExpansionListView) viewFlipper.getCurrentView()).expandedList(false);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Wraps the target in NewExpandListTouchListener, so it both reports touches and handles
     * swipes.
     */
    private void addOntouchListener(View v) {
        v.setOnTouchListener(new NewExpandListTouchListener());
    }

    /**
     * The same swipe logic as onTouch, for views that need their own listener instance. It shares
     * the touchDownX and touchUpX fields with it.
     */
    class NewTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Unlike onTouch, this returns false on the press, so the view's own touch handling
            // still runs for it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (viewFlipper.getChildCount() <= 1) {
                    return false;
                }
                touchUpX = event.getX();
                if (touchUpX - touchDownX > 100) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),
                            android.R.anim.slide_in_left));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                            android.R.anim.slide_out_right));
                    ((ExpansionListView) viewFlipper.getCurrentView()).expandedList(false);
                    viewFlipper.showPrevious();
                    ((ExpansionListView) viewFlipper.getCurrentView()).expandedList(false);
                    return true;
                } else if (touchDownX - touchUpX > 100) {
                    viewFlipper.setInAnimation(animationSlideInRight);
                    viewFlipper.setOutAnimation(animationSlideOutLeft);
                    ((ExpansionListView) viewFlipper.getCurrentView()).expandedList(false);
                    viewFlipper.showNext();
                    ((ExpansionListView) viewFlipper.getCurrentView()).expandedList(false);
                    return true;
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Invalidates the flipper each time this view draws, so the flipper redraws along with the
     * panel.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewFlipper != null) {
            viewFlipper.invalidate();
        }

    }

    /**
     * Reports each touch, together with the flipper's top position inside this layout, before
     * running the inherited swipe handling.
     */
    class NewExpandListTouchListener extends NewTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mOnListTouchListener != null) {
                mOnListTouchListener.onListTouch(event, viewFlipper.getTop());
            }
            return super.onTouch(v, event);
        }
    }

    /**
     * Null until setOnListTouchEvent is called; list title touches skip the callback while it is
     * null.
     */
    private OnExpansionListTouchListener mOnListTouchListener;

    public void setOnListTouchEvent(OnExpansionListTouchListener listener) {
        mOnListTouchListener = listener;
    }

    /**
     * Receives list title touches and the flipper's top edge, in pixels relative to this view.
     */
    public static interface OnExpansionListTouchListener {
        public void onListTouch(MotionEvent event, float viewTop);
    }

    // 悬浮窗初始化结束******************************************************************
    // 悬浮窗初始化界面,构造监控项

    public void initFpsMeditor(IAppInfoContext service) {
        // The FPS mediator receives the Context itself as its view component; no view in this
        // panel is shown for it.
        IMediator fpsMediator = new NewFPSMediator(service);
        fpsMediator.setViewComponent(this.getContext());
        facade.registerMediator(fpsMediator);
    }

    public void initMemoryMeditor() {
        IMediator memoryMediator = new NewMemoryMediator();
        // Makes the bar visible before the mediator starts driving it, undoing a previous
        // destoryMemoryMeditor.
        memoryProgressBar.setVisibility(View.VISIBLE);
        memoryMediator.setViewComponent(memoryProgressBar);
        facade.registerMediator(memoryMediator);
    }

    public void initCpuMeditor() {
        IMediator cpuMediator = new NewCpuMediator();
        cpuProgressBar.setVisibility(View.VISIBLE);
        cpuMediator.setViewComponent(cpuProgressBar);
        facade.registerMediator(cpuMediator);
    }

    public void initTrafficMeditor() {
        // 流量折线图
        IMediator trafficChartMediator = new NewTrafficChartMediator();
        lcChart.setVisibility(View.VISIBLE);
        trafficChartMediator.setViewComponent(lcChart);
        facade.registerMediator(trafficChartMediator);


        // 流量文字及速率
        IMediator trafficViewMediator = new NewTrafficViewMediator();
        sendTextView.setVisibility(View.VISIBLE);
        receiveTextView.setVisibility(View.VISIBLE);
        ((NewTrafficViewMediator) trafficViewMediator).setViewComponents(sendTextView, receiveTextView);
        facade.registerMediator(trafficViewMediator);
    }

    public void initThreadMeditor() {
        IMediator threadMediator = new ThreadMediator();
        // Keeps a repeated call from adding the same view twice, since a child that already has a
        // parent cannot be added again.
        if (threadListView.getParent() != viewFlipper) {
            viewFlipper.addView(threadListView);
            // Steps forward one page. With pages [A, B] showing A, adding C and stepping forward
            // shows B, so the new page appears only when the last page was current.
            viewFlipper.showNext();
            setOperationBar();
        }
        threadMediator.setViewComponent(threadListView);
        facade.registerMediator(threadMediator);
    }

    public void initRankContextMediator(IAppInfoContext service) {
        IMediator rankContextMediator = new RankContextMeditor(service);
        if (rankContextListView.getParent() != viewFlipper) {
            viewFlipper.addView(rankContextListView);
            viewFlipper.showNext();
            setOperationBar();
        }
        rankContextMediator.setViewComponent(rankContextListView);
        facade.registerMediator(rankContextMediator);
    }

    public void initLargeContextMeditor(IAppInfoContext service) {
        IMediator largeContextMediator = new LargeContextMeditor(service);
        if (largeContextListView.getParent() != viewFlipper) {
            viewFlipper.addView(largeContextListView);
            viewFlipper.showNext();
            setOperationBar();
        }
        largeContextMediator.setViewComponent(largeContextListView);
        ((LargeContextMeditor) largeContextMediator).setAlertView(errorAlertView, infoAlertView);
        facade.registerMediator(largeContextMediator);

    }

    public void initObjectRecyleContextMeditor(IAppInfoContext service) {
        IMediator objectContextMediator = new ObjectRecyleMediator(service);

        if (objectRecyleListView.getParent() != viewFlipper) {
            viewFlipper.addView(objectRecyleListView);
            viewFlipper.showNext();
            setOperationBar();
        }

        objectContextMediator.setViewComponent(objectRecyleListView);
        facade.registerMediator(objectContextMediator);

    }

    /**
     * removeView does nothing if the page is not in the flipper. Removing by name drops whatever
     * mediator is registered under that name, which has to match the name the mediator itself
     * registers under.
     */
    public void destoryObjectRecyleContextMeditor() {
        viewFlipper.removeView(objectRecyleListView);
        Facade.getInstance("monitor").removeMediator("trigger_objectrecylecontext");
        setOperationBar();
    }

    public void destoryFpsMeditor() {
        // Nothing visible is attached to the FPS mediator, so only the registration is removed.
        Facade.getInstance("monitor").removeMediator("trigger_fps");
    }

    public void destoryMemoryMeditor() {
        // The bar keeps its layout slot until it is hidden; GONE also frees its space.
        configureViewVisibility(memoryProgressBar, View.GONE);
        Facade.getInstance("monitor").removeMediator("trigger_memory");
    }

    public void destoryCpuMeditor() {
        configureViewVisibility(cpuProgressBar, View.GONE);
        Facade.getInstance("monitor").removeMediator("trigger_cpu");
    }

    public void destoryTrafficMeditor() {
        // Hides all of the traffic views and removes both traffic mediators registered by
        // initTrafficMeditor.
        configureViewVisibility(trafficRecTextView, View.GONE);
        configureViewVisibility(sendTextView, View.GONE);
        configureViewVisibility(receiveTextView, View.GONE);
        configureViewVisibility(lcChart, View.GONE);
        Facade.getInstance("monitor").removeMediator("trigger_traffic");
        Facade.getInstance("monitor").removeMediator("trigger_traffic_view");
    }

    public void destoryThreadMeditor() {
        viewFlipper.removeView(threadListView);
        Facade.getInstance("monitor").removeMediator("trigger_thread");
        setOperationBar();
    }

    public void destoryLargeContextMeditor() {
        viewFlipper.removeView(largeContextListView);
        // Also hides any alerts that the large-context mediator left showing.
        infoAlertView.setVisibility(View.GONE);
        errorAlertView.setVisibility(View.GONE);
        Facade.getInstance("monitor").removeMediator("trigger_largecontext");
        setOperationBar();
    }

    public void destoryRankContextMediator() {
        viewFlipper.removeView(rankContextListView);
        Facade.getInstance("monitor").removeMediator("trigger_rankcontext");
        setOperationBar();
    }

    /**
     * Null-tolerant setter, so a view that was never created is skipped without failing.
     */
    private void configureViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Created in init and shown or hidden by the large-context mediator,
     * destoryLargeContextMeditor and removeAlert.
     */
    private AlertView infoAlertView;
    private AlertView errorAlertView;

    // 初始化悬浮窗不可变组件事件监听器
    public void initButton(final Context context) {

        // 关闭监控
        closeButton.setOnClickListener(new View.OnClickListener() {
            // initButton is separate from init, so these three buttons do nothing until it is
            // called. Close shuts the singleton message window if it is showing, then broadcasts
            // the close action.
            @Override
            public void onClick(View v) {
                MessageFloatingWindow floatingWindow = MessageFloatingWindow.getInstance(context, null);
                if (floatingWindow.isShow()) {
                    floatingWindow.closeFloatingWindow();
                }
                context.sendBroadcast(new Intent("com.sina.weibomonitor.floatingview.close"));
            }
        });

        // 最小化悬浮窗
        btnMinimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // 进入状态栏
                // 弹出notify
                int drawbleId = ResourceUtil.getDrawableId(context, "logo");
                // Looks up the drawable named "logo" by name in the given context, then uses it as
                // both the large and the small icon.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawbleId);
                Notification noti = new NotificationCompat.Builder(context)
                        .setContentTitle(MONITORTITLE)
                        .setContentText(MONITORCONTENT)
                        .setLargeIcon(bitmap)
                        .setSmallIcon(drawbleId)
                        .setOngoing(true)
                        .getNotification();

                // Tapping the notification sends this broadcast action through a PendingIntent
                // created with request code 0 and no flags.
                Intent intent = new Intent("com.sina.weibo.action.MEMORY_LEAK");

                PendingIntent pendIntent =
                        PendingIntent.getBroadcast(context, 0, intent, 0);

                noti.contentIntent = pendIntent;

                // The fixed id 1338 means each minimize replaces the same ongoing notification
                // instead of adding another one.
                NotificationManager mNotificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // 注意此处ID需要此组件提供一个全局唯一标识符
                mNotificationManager.notify(1338, noti);


                // 最小化悬浮窗
                MessageFloatingWindow floatingWindow = MessageFloatingWindow.getInstance(context, null);
                // Minimizes only when the singleton window is showing, so a repeated click does
                // nothing to the window.
                if (floatingWindow.isShow()) {
                    floatingWindow.minimizeFloatingWindow();
                }

            }
        });
        exploreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                Intent intent = new Intent(NoLayoutFloatingView.this.getContext(), ExDialog.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
                // After the explorer dialog opens, this runs the minimize handler, posting the
                // notification and minimizing the window.
                btnMinimize.performClick();
            }
        });

    }

    /**
     * Hides both alert views without touching any mediator.
     */
    public void removeAlert() {
        errorAlertView.setVisibility(View.GONE);
        infoAlertView.setVisibility(View.GONE);
    }

    /**
     * Both state hooks only delegate to LinearLayout and add no state of their own.
     */
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }
}
