/*
 * Builds a title bar in its constructor from XML attributes: a left icon button, a centered bold
 * title and a right button laid out in a ConstraintLayout. Each child gets a top margin equal to
 * the status bar height. Clicks on the two buttons go to one listener, and setTitle and setRight
 * change the texts afterwards.
 */
package com.obnolor.corelibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.obnolor.corelibrary.R;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.dimen.DimenUtil;

public class TopBar extends ConstraintLayout {
    private int leftTextColor;              //左边控件，文字颜色
    private CharSequence iconText;          //左边控件，文字内容
    private int leftTextSizeSp;             //左边控件，文字大小
    private Drawable leftBackground;        //左边控件，背景

    private int rightTextColor;             //右边控件，文字颜色
    private CharSequence rightText;         //右边控件，文字内容
    private int rightTextSizeSp;            //右边控件，文字大小
    private Drawable rightBackground;       //右边控件，背景

    private String title;                   //title内容
    private int titleTextColor;             //title内容，文字颜色
    private int titleTextSizeSp;            //title内容，文字大小
    private Drawable titleBackground;       //title内容，背景

    private IconTextView rightButon;        //右边控件View
    private TextView leftButon;             //左边控件View
    private TextView tvTitle;               //title内容,View

    private ConstraintLayout.LayoutParams leftParams;
    private ConstraintLayout.LayoutParams titleParams;
    private ConstraintLayout.LayoutParams rightParams;

    /**
     * The constructor replaces this with CommonUtil.getStateBar; 20 is only the value it holds
     * before that.
     */
    private Integer statusBar=20;           //状态栏默认高度

    private static final int paddingPx = 20;    //默认边距


    private topbarClickLinstener linstener=null;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Missing attributes fall back to color 0, 16 sp for the left text and the title, 12 sp
        // for the right text, and null for texts and drawables.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBar);

        leftTextColor = ta.getColor(R.styleable.TopBar_leftTextColor, 0);
        iconText = ta.getString(R.styleable.TopBar_leftText);
        leftTextSizeSp = ta.getInteger(R.styleable.TopBar_leftTextSizeSp, 16);
        leftBackground = ta.getDrawable(R.styleable.TopBar_leftBackground);

        rightTextColor = ta.getColor(R.styleable.TopBar_rightTextColor, 0);
        rightText = ta.getString(R.styleable.TopBar_rightText);
        rightTextSizeSp = ta.getInteger(R.styleable.TopBar_rightTextSizeSp, 12);
        rightBackground = ta.getDrawable(R.styleable.TopBar_rightBackground);

        title = ta.getString(R.styleable.TopBar_title);
        titleTextColor = ta.getColor(R.styleable.TopBar_titleTextColor, 0);
        titleTextSizeSp = ta.getInteger(R.styleable.TopBar_titleTextSizeSp, 16);
        titleBackground = ta.getDrawable(R.styleable.TopBar_titleBackground);

        ta.recycle();

        // The left control is created as an IconTextView although the field is typed TextView, so
        // its text can carry Iconify icon markup.
        leftButon = new IconTextView(context);
        rightButon = new IconTextView(context);
        tvTitle = new TextView(context);

        leftButon.setTextColor(leftTextColor);
        leftButon.setText(iconText);
        leftButon.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSizeSp);
        leftButon.setBackground(leftBackground);

        rightButon.setTextColor(rightTextColor);
        rightButon.setText(rightText);
        rightButon.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSizeSp);
        rightButon.setBackground(rightBackground);

        tvTitle.setTextColor(titleTextColor);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSizeSp);
        tvTitle.setText(title);

        // titleBackground paints the whole bar, not just the title; without it the bar is white.
        if(titleBackground!=null){
            setBackground(titleBackground);
        }else{
            setBackgroundColor(Color.WHITE);
        }
        // Places the bar's top edge at the status bar height in pixels from getStateBar.
        setTop(getStateBar());

        // Each setGravity call replaces the previous one, so these pairs leave the left button at
        // LEFT and the right button at RIGHT; the left button gets CENTER_VERTICAL | LEFT again
        // below.
        leftButon.setGravity(Gravity.CENTER_VERTICAL);
        leftButon.setGravity(Gravity.LEFT);

        rightButon.setGravity(Gravity.CENTER);
        rightButon.setGravity(Gravity.RIGHT);

        tvTitle.setGravity(Gravity.CENTER);

        TextPaint paint = tvTitle.getPaint();
        paint.setFakeBoldText(true);


        int id = ConstraintLayout.LayoutParams.PARENT_ID;
        statusBar=CommonUtil.getStateBar(context);
        int top = statusBar;

        leftParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // All three children constrain both top and bottom to the parent with this top margin, so
        // each centers vertically in the height left below the margin; for example, a 200 px bar
        // with a 60 px status bar centers them in the lower 140 px.
        leftParams.topMargin = top;
        // Anchors target this layout through PARENT_ID.
        leftParams.startToStart = id;
        leftParams.topToTop = id;
        leftParams.bottomToBottom = id;

        // A fixed 50 dp square target, whatever the text length.
        leftButon.setWidth(DimenUtil.dip2px(context,50));
        leftButon.setHeight(DimenUtil.dip2px(context,50));
        leftButon.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // A color of 0, whether unset or fully transparent, is replaced by #333333, overriding the
        // color applied earlier.
        leftButon.setTextColor(leftTextColor != 0 ? leftTextColor : Color.parseColor("#333333"));
        addView(leftButon, leftParams);

        titleParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        titleParams.topMargin = top;
        titleParams.bottomToBottom = id;
        titleParams.topToTop = id;
        titleParams.startToStart = id;
        // Constraining both start and end to the parent centers the title horizontally.
        titleParams.endToEnd = id;

        addView(tvTitle, titleParams);

        rightParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        rightParams.topMargin = top;
        rightParams.bottomToBottom = id;
        rightParams.topToTop = id;
        // Only the end is constrained, so the right button hugs the trailing edge.
        rightParams.endToEnd = id;
        addView(rightButon, rightParams);

        // Clicks made before a listener is set, or after it is cleared with null, are ignored.
        leftButon.setOnClickListener(view -> {
            if (linstener != null) {
                linstener.leftClick();
            }
        });

        rightButon.setOnClickListener(view -> {
            if (linstener != null) {
                linstener.rightClick();
            }
        });

    }

    /**
     * Keeps one listener; each new call replaces the previous one.
     */
    public void setOnTopbarClickListenter(topbarClickLinstener linstener){
        this.linstener=linstener;

    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
    public void setRight(String text){
        rightButon.setText(text);
    }

    /**
     * Looks up the platform status_bar_height dimension; when the identifier is not found it is 0,
     * and this falls back to 20 pixels.
     */
    private Integer getStateBar() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 20;
    }

    public interface topbarClickLinstener{
        void leftClick();
        void rightClick();
    }
}
