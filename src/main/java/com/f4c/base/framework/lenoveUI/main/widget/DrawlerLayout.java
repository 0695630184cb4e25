/*
 * Lets the user drag the first child (a header) between its laid-out height and a minimum height,
 * fading the leaf views under each pager page's rl_alpha and under ll_point as it moves. The first
 * layout pass captures both heights and collects those leaves. onInterceptTouchEvent records where
 * a gesture starts and claims vertical drags, and onTouchEvent resizes the header through its
 * layout params. On release an AsyncTask steps the height to fully open or fully closed.
 * lastChild0Height, taken at touch-down, decides which direction a gesture may go.
 */
package com.f4c.base.framework.lenoveUI.main.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.f4c.base.framework.R;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页中view的伸缩
 */

public class DrawlerLayout extends LinearLayout {
    private ViewGroup.LayoutParams child0LayoutParams;//可拉动view的布局参数,用于改变其高度
    private boolean loadOnce;// 只在初始化设置一次

    private View child0;// 可拉动的view
    /**
     * Only the two-argument constructor replaces this 200 px default with 155 dp in pixels; the
     * other constructors also leave touchSlop at 0.
     */
    private int topHeight = 200;//child0最小高度
    private int child0Height;// 可拉动View的高度
    private int child1Height;// 不可拉动View的高度
    private RefreshableView child1;
    private ViewPagerCanScroll viewPagerCanScroll;
    private RelativeLayout ll_point;
    private Context context;
    private boolean ableToPull;
    private float interceptDown;//拦截点击事件的时候记录手指按下时的位置
    private float yDown;// 手指按下时的屏幕纵坐标
    private int touchSlop;// 在被判定为滚动之前用户手指可以移动的最大值
    private int lastChild0Height;//记录touch事件之前的Child0height,处理避免干扰

    private List<View> view_list;
    /**
     * Equals child0Height - topHeight, so clamping a drag to ±maxScroll keeps the header height
     * within [topHeight, child0Height].
     */
    private int maxScroll;// 最大可滚动距离
    /**
     * Negative so ShrinkingTask can add it directly; PullingTask adds its absolute value, giving
     * 20 px per 10 ms step.
     */
    public static final int SCROLL_SPEED = -20;// 自动加载滚动的速度

    public DrawlerLayout(Context context) {
        super(context);
    }

    public DrawlerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        topHeight = DensityUtil.dip2px(context, 155);
        setOrientation(LinearLayout.VERTICAL);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public DrawlerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 只初始化一次,viewPager尚未获取到时重新初始化
        if (!loadOnce || viewPagerCanScroll == null) {
            child0 = getChildAt(0);
            viewPagerCanScroll = (ViewPagerCanScroll) child0.findViewById(R.id.main_viewpager);
            ll_point = (RelativeLayout) child0.findViewById(R.id.ll_point);
            view_list = new ArrayList<View>();
            getAlphaView();
            child1 = (RefreshableView) getChildAt(1);

            // Read once after super.onLayout, so child0Height is the fully expanded size; later
            // layout passes do not refresh it.
            child0Height = child0.getHeight();
            child1Height = child1.getHeight();
            child0LayoutParams = child0.getLayoutParams();

            maxScroll = child0Height - topHeight;

            loadOnce = true;
        }
    }


    /**
     * 获取各个背景颜色变化的控件
     */
    public void getAlphaView(){
        if (view_list!=null){
            view_list.clear();
        }
        // Scans only the pages the pager currently holds as children; each page's rl_alpha subtree
        // contributes its leaves.
        for (int i=0;i<viewPagerCanScroll.getChildCount();i++){
            addAllView(viewPagerCanScroll.getChildAt(i).findViewById(R.id.rl_alpha));
        }
        addAllView(ll_point);
    }

    /*获得各种模块布局中的背景颜色view*/
    private void addAllView(View view){
        // Keeps only views that are not ViewGroups, so container backgrounds themselves are never
        // faded.
        if (view instanceof ViewGroup){
            ViewGroup viewgroup = (ViewGroup)view;
            for (int i=0;i<viewgroup.getChildCount();i++){
                addAllView(viewgroup.getChildAt(i));
            }
        }else {
            view_list.add(view);
        }
    }

    /**
     * 为了监听手指点击事件，动态改变布局的高度
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:// 手指按下
                interceptDown = ev.getRawY();
                yDown = interceptDown;
                // A header caught mid-animation matches neither child0Height nor topHeight here,
                // so neither drag branch nor release task runs for that gesture.
                lastChild0Height = child0.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:// 手指移动
                // The condition groups as (A && B) || (C && D); both drag directions are measured
                // from interceptDown.
                if ((child0.getHeight() <= child0Height && child0.getHeight() > topHeight) && (interceptDown - ev.getRawY() > touchSlop)
                        || (child0.getHeight() <= topHeight && (ev.getRawY() - interceptDown > touchSlop && child1.isOntheTop()))) { // 展开时上滑,或收起且列表在顶部时下滑,拦截事件
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 根据手指在view中的移动来伸缩view的大小以及改变背景颜色
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setIsAbleToPull(event);//可拉动
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (ableToPull) {
                    float yMove = event.getRawY();
                    // Measured from yDown, which only onInterceptTouchEvent sets at ACTION_DOWN.
                    int distance = (int) (yMove - yDown);
                    // 移动距离小于touchSlop时不处理
                    int distance_abs = Math.abs(distance);
                    if (distance_abs < touchSlop) {
                        return false;
                    }
                    // 最大范围的控制
                    if (distance_abs > maxScroll) {
                        // Example: with maxScroll 300, a drag of -450 becomes -300, which then
                        // yields exactly topHeight.
                        if (distance < 0)
                            distance = -maxScroll; // 向上达到界限
                        else if (distance > 0)
                            distance = maxScroll;// 向下达到界限
                    }
                    if (lastChild0Height == child0Height && child0.getHeight() > topHeight && distance < 0) {
                        child0LayoutParams.height = child0Height + distance;
                        child0.setLayoutParams(child0LayoutParams);
                        // for 更新各个view的颜色change
                        float i = (float) ((child0.getHeight() - topHeight)*0.5/(child0Height - topHeight));
                        for (View view : view_list) {
                            if (i > 0.2) {
                                view.setAlpha(i);
                            }else {
                                view.setAlpha(0);
                            }
                        }
                    } else if (lastChild0Height == topHeight && child0.getHeight() < child0Height && distance > 0) {
                        child0LayoutParams.height = topHeight + distance;
                        child0.setLayoutParams(child0LayoutParams);
                        // 深色渐变showing
                        float i = (float) ((child0.getHeight() - topHeight)*1.5/(child0Height - topHeight));
                        for (View view : view_list) {
                            if (i < 1) {
                                view.setAlpha(i);
                            }else {
                                view.setAlpha(1);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // default also catches ACTION_CANCEL and any other action, so those finish the
            // transition too.
            default:
                // 从收起状态展开
                if (lastChild0Height == topHeight) {
                    new PullingTask().execute();
                    // 从展开状态收起
                } else if (lastChild0Height == child0Height) {
                    new ShrinkingTask().execute();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 手指位于child0下方时才可拉动
     */
    private void setIsAbleToPull(MotionEvent event) {
        // Compares the screen-relative touch Y with the header height, so pulling is allowed only
        // for touches lying more than that many pixels below the screen top.
        if (event.getRawY() > child0.getHeight()) {
            ableToPull = true;
        } else {
            ableToPull = false;
        }
    }

    /**
     * 方便休眠处理
     *
     * @param millis
     */
    private void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }



    /**
     * 展开topview
     * 
     */
    class PullingTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Starts from the params height last set by a drag; from 300 toward 600 it publishes
            // 320, 340, … 580, then the clamped 600 after the loop.
            int height = child0LayoutParams.height;
            while (true) {
                height = height + Math.abs(SCROLL_SPEED);
                if (height >= child0Height) {
                    height = child0Height;
                    break;
                }
                publishProgress(height);
                sleep(10);
            }
            publishProgress(height);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... height) {
            // Runs on the main thread, so the view is changed here and not in doInBackground.
            child0LayoutParams.height = height[0];
            child0.setLayoutParams(child0LayoutParams);
            // for 更新各个view的颜色change
            for (View view : view_list) {
                float i = (float) ((child0.getHeight() - topHeight)*1.5 / (child0Height - topHeight));
                if (i < 1) {
                    view.setAlpha(i);
                }else {
                    view.setAlpha(1);
                }
            }
        }

    }

    /**
     * 收起topview
     * 
     */
    class ShrinkingTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Mirrors PullingTask downward: from 600 it publishes 580 … 320, then exactly
            // topHeight once a step would reach or pass it.
            int height = child0LayoutParams.height;

            while (true) {
                height = height + SCROLL_SPEED;
                if (height <= topHeight) {
                    height = topHeight;
                    break;
                }
                publishProgress(height);
                sleep(10);
            }
            publishProgress(height);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... height) {
            child0LayoutParams.height = height[0];
            child0.setLayoutParams(child0LayoutParams);
            // for 更新各个view的颜色change
            for (View view : view_list) {
                // With the 0.2 cutoff, the views are fully hidden once less than 40% of the travel
                // remains.
                float i = (float) ((child0.getHeight() - topHeight)*0.5 / (child0Height - topHeight));
                if (i > 0.2) {
                    view.setAlpha(i);
                }else {
                    view.setAlpha(0);
                }
            }
        }

    }

}
