/*
 * An overlay FrameLayout that holds a white panel made of an optional title, item rows and a
 * button row, and slides it in from the top or the bottom over a darkening background. The setters
 * add each child right away, adding its height to height and incrementing childCount. show() adds
 * the panel at that height, optionally attaches the overlay to root, and runs a panel
 * slide-and-fade animator together with one staggered slide animator per row. startAction toggles
 * between show and dismiss, guarded by isRunning and a minimum interval. dismiss reverses the
 * slide and fade, then detaches the overlay and its panel. An attached MenuView is animated in
 * step.
 */
package com.dalrira.filebrowser.MenuView;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MenuWindow extends FrameLayout {

    private CharSequence mTitle;
    private CharSequence mPositiveText;
    private CharSequence mNegtiveText;
    public Context mContext;

    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    MenuWindowTitle titleItem;
    private MenuWindowView menuWindow;
    MenuWindowButon menuWindowButton;

    private ViewGroup root;
    private MenuView mAttachMenu;

    private TimeInterpolator mMainInterpolater;
    private TimeInterpolator mItemInterpolator;

    /**
     * Holds the most recent array passed to a setItemArray call.
     */
    String[] itemNames = new String[0];

    /**
     * Sum of the pixel heights of every child added to the panel. It sets the panel's layout
     * height and the distance of every slide.
     */
    int height;

    /**
     * Number of rows added through the setters. show() casts and offsets this many panel children.
     */
    int childCount;

    public Mode mode = Mode.TOP;

    /**
     * Slides one row from three quarters of height back to its resting place. With height 400 at
     * fraction 0.5, TOP gives -150 and BOTTOM gives 150. Both reach 0 at fraction 1.
     */
    public class ItemAnimatorListener implements ValueAnimator.AnimatorUpdateListener{

        private AbstractMenuWindowItem mItem;

        public ItemAnimatorListener(AbstractMenuWindowItem item) {
            super();
            mItem = item;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The fraction after the interpolator. The animator's int values are never read.
            float value = animation.getAnimatedFraction();

            float ty;
            if ( mode == Mode.TOP ) {
                ty = height * (value - 1);
            } else {
                ty = height * (1 - value);			// 功能项动画
            }
            ty = ty * 3 / 4;

            mItem.setTranslationY(ty);
        }
    }

    /**
     * Also the minimum gap between toggles in startAction.
     */
    final int showDuration = 500;
    boolean isShow = false;

    boolean isDismiss = true;

    boolean isRunning = false;

    public boolean mIsDialogView=false;

    /**
     * Start delays in milliseconds, read when show() builds the row animators.
     */
    int firstItemDelay = 0;
    int ItemToItemDelay = 30;

    /**
     * Alpha of the black backdrop, out of 255. show() fades it from start to end and dismiss()
     * fades it back.
     */
    private int mStartAlpha = 0;
    private int mEndAlpha = 123;

    final Point outSize = new Point();
    private int dismissDuration = 240;

    /**
     * Menu AlertDialog 的初始化
     * @param context
     * @param mode
     * @param isDialogView
     */
    public MenuWindow(Context context, Mode mode,boolean isDialogView) {
        // A null root means show() attaches the overlay nowhere, so the caller must add it to a
        // parent. In dialog mode startAction skips the interval check, and touches go to the
        // default FrameLayout handling.
        this(context, null, mode);
        if ( isDialogView ) {
            mIsDialogView=isDialogView;
            isImmediateRun=true;
        }
    }

    boolean isSetTile=false;
    boolean isSetItem=false;
    boolean isSetPositiveButton=false;
    boolean isSetNegativeButton=false;

    public MenuWindow(Context context, ViewGroup root, Mode mode) {
        super(context);
        this.root = root;
        this.mContext = context;
        mMainInterpolater = new DecelerateInterpolator(3.0f);
        mItemInterpolator = new DecelerateInterpolator(3.0f);
        // The panel is created here but is only added to this layout by show() through
        // addPanelView.
        menuWindow = new MenuWindowView(mContext);
        menuWindow.setBackgroundColor(Color.WHITE);

        // Collects the row animators that show() appends and then starts.
        childAniList = new ArrayList<ValueAnimator>(8);
        this.mode = mode;
        // A single button view is reused by every setButton call.
        menuWindowButton = new MenuWindowButon(context);
    }

    /**
     * 初始化视图
     */
    private void initView(String[] itemNames) {
        addTitleView();
        addItemView(itemNames);
        addButtonView();
        addPanelView();
    }

    /** 初始化调用 **/
    private void addItemView(String[] itemNames) {
        if ( isSetItem ) {
            childCount+=itemNames.length;
            for ( int i = 0; i < itemNames.length;i++ ) {

                MenuWindowItem item = new MenuWindowItem(mContext);
                item.setContent(itemNames[i]);

                menuWindow.addView(item);
                // Each row's own height field is added to the panel height.
                height += item.height;
            }
        }
    }

    private void addItemView(String[] itemNames,ArrayList<Boolean> flags) {
        if ( isSetItem ) {
            childCount+=itemNames.length;
            for ( int i = 0; i < itemNames.length;i++ ) {

                MenuWindowItem item = new MenuWindowItem(mContext);
                // flags needs at least as many entries as itemNames, or get(i) throws.
                item.setContent(itemNames[i],flags.get(i));

                menuWindow.addView(item);
                height += item.height;
            }
        }
    }

    private void addItemView(String[] itemNames,int modeType ) {
        if ( isSetItem ) {
            childCount+=itemNames.length;
            for ( int i = 0; i < itemNames.length;i++ ) {

                MenuWindowItem item = new MenuWindowItem(mContext,modeType);
                item.setContent(itemNames[i]);

                menuWindow.addView(item);
                height += item.height;
            }
        }
    }

    private void addTitleView() {
        // Each call adds another title view and adds its height again.
        if ( isSetTile ) {
            titleItem = new MenuWindowTitle(mContext);
            titleItem.setContent(mTitle);

            menuWindow.addView(titleItem);
            height += titleItem.height;
            childCount++;
        }
    }

    private void addTitleView(int modeType) {
        if ( isSetTile ) {
            titleItem = new MenuWindowTitle(mContext,modeType);
            titleItem.setContent(mTitle);

            menuWindow.addView(titleItem);
            height += titleItem.height;
            childCount++;
        }
    }

    private void addButtonView() {
        if ( isSetPositiveButton || isSetNegativeButton ) {
            // Both stored texts are applied on every call, so setting the second button also
            // re-applies the first.
            if ( mPositiveText != null ) {
                menuWindowButton.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if ( mNegtiveText != null ) {
                menuWindowButton.setButton(DialogInterface.BUTTON_NEGATIVE, mNegtiveText, mNegativeListener);
            }
            // The shared button view is added by the first call only. Returning here stops it being
            // added, counted and measured twice.
            if ( menuWindowButton.getParent() != null )
                return;

            menuWindow.addView(menuWindowButton);
            height += menuWindowButton.height;
            childCount++;
        }
    }

    private void addPanelView() {
        // The panel height is fixed to the sum at this moment. TOP keeps the FrameLayout default
        // of top alignment, and BOTTOM anchors the panel to the lower edge.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        if ( mode == Mode.BOTTOM ) {
            lp.gravity = Gravity.BOTTOM;
        }
        this.addView(menuWindow, lp);
    }

    public int dpToPx(float dp) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    List<ValueAnimator> childAniList;

    public enum Mode{
        TOP,BOTTOM
    }

    public void show() {
        // Adding a view that already has a parent throws, so a second show() depends on dismiss()
        // having removed the panel from this layout.
        addPanelView();
        isRunning = true;

        if ( mode == Mode.TOP ) {															// 弹窗布局
            // TOP starts the panel a full height above its place. BOTTOM gets its starting offset
            // from the first animation frame.
            menuWindow.setTranslationY(-height);
        }

        for ( int i = 0; i < childCount; i++ ) {
            AbstractMenuWindowItem viewItem = (AbstractMenuWindowItem) menuWindow.getChildAt(i);

            if ( mode == Mode.BOTTOM ) {
                // Pre-offsets each row until its delayed animator begins. With height 400 and 4
                // rows, the integer result is 400*3/4 = 300, so BOTTOM uses 300 and TOP uses -300.
                viewItem.setTranslationY(height * (childCount - 1) / childCount);
            } else if ( mode == Mode.TOP ) {
                viewItem.setTranslationY((-1.0f) * height * (childCount - 1) / childCount);
            }

        }

        if ( root != null ) {
            // The overlay fills root, less a top margin of 500px, and takes focus.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            lp.topMargin=500;
            root.addView(this,lp);
            this.requestFocus();
        }

        // Only the animated fraction is used. The panel moves from -height to 0 for TOP, or from
        // height to 0 for BOTTOM.
        ValueAnimator va = ValueAnimator.ofInt(0,Integer.MAX_VALUE);
        va.setDuration(showDuration);
        va.setInterpolator(mMainInterpolater);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                float translationY;
                if ( mode == Mode.BOTTOM ) {
                    translationY = height * (1 - fraction);
                } else {
                    translationY = height * (-1 + fraction);
                }

                // 设置背景透明度
                int alpha =(int) (mStartAlpha-(mStartAlpha-mEndAlpha)*fraction);

                setBackgroudColor(alpha);

                menuWindow.setTranslationY(translationY);
            }
        });
        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isShow = true;
                isRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isShow = true;
                isRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Iterates over every panel child. This matches the childCount loop above when all
        // children were added through the setters.
        for ( int i = 0; i < menuWindow.getChildCount(); i++ ) {
            ValueAnimator itemAnimator = ValueAnimator.ofInt(0,Integer.MAX_VALUE);
            itemAnimator.setDuration(showDuration);
            itemAnimator.setInterpolator(mItemInterpolator);
            itemAnimator.addUpdateListener(new ItemAnimatorListener((AbstractMenuWindowItem) menuWindow.getChildAt(i)));

            if ( mode == Mode.BOTTOM ) {
                // BOTTOM starts the first row first, with delays 0, 30, 60 and so on. TOP reverses
                // the order, so with 4 rows i=0..3 wait 90, 60, 30 and 0 ms.
                itemAnimator.setStartDelay(firstItemDelay + i * ItemToItemDelay);
            } else if ( mode == Mode.TOP ) {
                itemAnimator.setStartDelay(firstItemDelay + (childCount - 1) * ItemToItemDelay - i * ItemToItemDelay);
            }

            childAniList.add(itemAnimator);
        }

        // The panel and row animators start together, and the row delays count from this point.
        va.start();
        for ( ValueAnimator ani : childAniList ) {
            ani.start();
        }

        if ( mAttachMenu != null ) {
            mAttachMenu.start();
        }
    }

    /**
     * Reached only through startAction, which has already checked isRunning and isShow.
     */
    private void dismiss() {
        isRunning = true;
        ValueAnimator va = ValueAnimator.ofInt(0,Integer.MAX_VALUE);
        va.setDuration(dismissDuration);
        // Default deceleration, gentler than the factor of 3 used by show().
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                float translationY;
                if ( mode == Mode.BOTTOM ) {
                    // Slides out by a full height. The backdrop fades back, so at fraction 0.5 the
                    // alpha is (int)(123 - 123*0.5) = 61.
                    translationY = height * fraction;
                } else {
                    translationY = height * (0 - fraction);
                }

                int alpha =(int) (mEndAlpha+(mStartAlpha-mEndAlpha)*fraction);

                setBackgroudColor(alpha);

                menuWindow.setTranslationY(translationY);
            }
        });
        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Detaching from root and then calling removeAllViews frees the panel for the next
                // show(). Its rows, height and childCount are kept, so the same rows are shown
                // again.
                if ( root != null ) {
                    root.removeView(MenuWindow.this);
                }
                isShow = false;
                isRunning = false;

                removeChildViews();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if ( root != null ) {
                    root.removeView(MenuWindow.this);
                }
                isShow = false;
                isRunning = false;

                removeChildViews();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        va.start();

        // MenuView.end does nothing unless its icon is open.
        if ( mAttachMenu != null ) {
            mAttachMenu.end();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.v("test33","onInterceptTouchEvent" );
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 设置半透明黑色背景
     * @param alphaColor
     */

    public void setBackgroudColor(int alphaColor) {
        // Black, with only the alpha channel varying.
        setBackgroundColor(Color.argb(alphaColor, 0, 0, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside dialog mode, every touch event that reaches here calls startAction, and the
        // interval and isRunning guards stop one gesture from toggling more than once. Returning
        // true consumes the event.
        if ( ! mIsDialogView ) {
            startAction();
            if ( mAttachMenu != null ) {
                mAttachMenu.startAction();
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setChildOnPress(int index, View.OnClickListener onClickListener) {
        // index counts panel children in the order the setters added them, a title included. The
        // child must be an AbstractMenuWindowItem or the cast throws.
        final AbstractMenuWindowItem abstractMenuWindowItem = (AbstractMenuWindowItem) menuWindow.getChildAt(index);
        abstractMenuWindowItem.setOnPressListener(onClickListener);
    }

    public void setOnLongPressListener(int index, View.OnClickListener onLongClickListener){
        final AbstractMenuWindowItem abstractMenuWindowItem = (AbstractMenuWindowItem) menuWindow.getChildAt(index);
        abstractMenuWindowItem.setOnLongPressListener(onLongClickListener);
    }

    public void setItemArray(int resId,int modeType){
        isSetItem=true;
        itemNames = getResources().getStringArray(resId);
        addItemView(itemNames,modeType);
    }

    public void setItemArray(int resId,ArrayList<Boolean> flag){
        isSetItem=true;
        itemNames = getResources().getStringArray(resId);
        addItemView(itemNames,flag);
    }

    public void setItemArray(ArrayList<String> nameList,ArrayList<Boolean> flag){
        isSetItem=true;
        itemNames = nameList.toArray(new String[nameList.size()]);
        addItemView(itemNames,flag);
    }


    public void setItemArray(int resId) {
        isSetItem=true;
        itemNames = getResources().getStringArray(resId);
        addItemView(itemNames);
    }

    public void setTitle(CharSequence title) {
        isSetTile=true;
        mTitle = title;
        addTitleView();
    }

    /**
     * 设置标题
     * @param title
     * @param modeType
     */
    public void setTitle(CharSequence title, int modeType) {
        isSetTile=true;
        mTitle = title;
        addTitleView(modeType);
    }

    /**
     * An unrecognized whichButton stores nothing, but still runs addButtonView with the current
     * texts.
     */
    public void setButton(int whichButton, CharSequence text, View.OnClickListener listener) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                isSetPositiveButton=true;
                mPositiveText = text;
                mPositiveListener = listener;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                isSetNegativeButton=true;
                mNegtiveText = text;
                mNegativeListener = listener;
                break;
        }
        addButtonView();
    }

    public boolean isImmediateRun=false;
    /**
     * Like MenuView's timer, it starts at construction, so without immediate run an early toggle
     * is ignored.
     */
    private double lastStartTime = System.currentTimeMillis();

    public void startAction(){
        synchronized ( MenuWindow.this ) {
            // Nothing toggles while the panel has no rows, while an animation runs, or before
            // showDuration ms have passed, unless immediate run is set. The check and the
            // timestamp update happen under the instance lock.
            if ( childCount > 0 && ( ( System.currentTimeMillis() - lastStartTime ) >= this.showDuration || isImmediateRun ) && ! isRunning ) {
                lastStartTime = System.currentTimeMillis();
                if ( this.isShow ) {
                    dismiss();
                } else {
                    show();
                }
            }
        }
    }

    public void setImmediateRun(boolean isImmediateRun){
        this.isImmediateRun=isImmediateRun;
    }

    public void attachMenu(MenuView menu){
        this.mAttachMenu=menu;
    }

    /** 移除所有子视图 **/
    private void removeChildViews(){
        this.removeAllViews();
    }

    public void setBackgroudAlpha(int alpha){
        // Read when each show or dismiss animation runs, so it sets the level the backdrop darkens
        // to and fades back from.
        mEndAlpha=alpha;
    }

    public int getViewHeight(){
        // Pixel height summed from the children added so far.
        return this.height;
    }

    public void setFirItemDelay(int delay){
        this.firstItemDelay=delay;
    }

    public void setItemToItmeDelay(int delay){
        ItemToItemDelay=delay;
    }

    public boolean getIsShowed(){
        return isShow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
