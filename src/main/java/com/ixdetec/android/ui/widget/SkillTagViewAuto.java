/*
 * Shows a list of strings as tappable tag views that flow left to right and wrap onto new lines.
 * setDatalist replaces every child with one SkillText per string and reads the screen width.
 * onMeasure then places each child, stores its box in map keyed by child index and sets this
 * view's height, and onLayout applies those boxes. A tap passes the tag's text to the listener
 * and, when deletion is on, removes both the string from the shared list and the view.
 */
package com.ixdetec.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.view.typefaceview.FontTextView;

import java.util.HashMap;
import java.util.List;

public class SkillTagViewAuto  extends RelativeLayout implements View.OnClickListener {

    private OnEventListener mOnEventListener;
    List<String> mdatalist;
    /**
     * Screen width in pixels, used as the wrap limit. It stays 0 until setDatalist has run, and
     * with 0 every child starts a new line.
     */
    private int width;
    private Context mcontext;
    private boolean mDeleteEnabled;
    /**
     * Child index to the box computed in the last onMeasure. Children past the line limit have no
     * entry, so onLayout leaves them unplaced.
     */
    private HashMap<Integer,position> map;
    /**
     * Line cap for onMeasure, changed through setMaxLinesNumber.
     */
    int MAX_LINE_NUMBER = 20;

    public SkillTagViewAuto(Context context) {
        super(context);
        initview(context);
    }

    public SkillTagViewAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    public SkillTagViewAuto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initview(context);
    }

    private void initview(Context context) {
        mcontext = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so deletions made in onClick show up in it and
     * in getSkillTags.
     */
    public void setDatalist(List<String> data) {
        mdatalist = data;
        removeAllViews();
        addView(mdatalist);
    }

    public List<String> getSkillTags() {
        return mdatalist;
    }

    /**
     * Overloads ViewGroup.addView: this version takes the whole list, while the call inside the
     * loop is the framework's single-view add. Each tag view carries its string as its tag so
     * onClick can remove it from the list. A null list adds nothing.
     */
    private void addView(List<String> data) {
        setPadding(UITools.XW(1), UITools.XW(1), UITools.XW(1), UITools.XW(1));
        WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        for (int i = 0; data != null && i < data.size(); i++) {
            SkillText userTagItemView = new SkillText(mcontext);
            userTagItemView.setText(data.get(i));
            userTagItemView.setTag(data.get(i));
            userTagItemView.setOnClickListener(this);
            addView(userTagItemView);
        }
    }


    @Override
    public void onClick(View v) {
        if (v instanceof SkillText) {
            SkillText skill = (SkillText) v;
            if (mOnEventListener != null) {
                mOnEventListener.onClick(skill.getText().toString());
            }
            // The listener gets the text before removal. remove(Object) drops the first equal
            // string, so with duplicates the earliest copy leaves the list even when a later view
            // was tapped.
            if (mDeleteEnabled && v.getParent() instanceof ViewGroup) {
                mdatalist.remove(v.getTag());
                ViewGroup group = (ViewGroup) v.getParent();
                group.removeView(v);
            }
        }
    }

    public void setEnableDeleteAction(boolean deleteEnabled) {
        mDeleteEnabled = deleteEnabled;
    }

    public void setOnEventListener(OnEventListener l) {
        mOnEventListener = l;
    }

    public interface OnEventListener {
        public void onClick(String text);
    }


    public class SkillText extends FontTextView {
        public SkillText(Context context) {
            super(context);
            init();
        }

        private void init() {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(16));
            setTextColor(getResources().getColor(R.color.color_alpha_70_333333));
            setMinWidth(UITools.XW(60));
            setSingleLine(true);
            setGravity(Gravity.CENTER);
            setBackgroundResource(R.drawable.bg_user_tag);
            setMaxLines(20);
            setPadding(UITools.XW(10), UITools.XW(10), UITools.XW(10), UITools.XW(10));

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getChildCount();

        // Walks only the indices that onMeasure stored, in child order.
        for (int i = 0; i < map.size(); i++) {
            TextView child = (TextView) getChildAt(i);
            position pos = map.get(i);
            child.layout(pos.getLeft(), pos.getTop(), pos.getRight(), pos.getBottom());
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilt on every measure so that boxes from an earlier list never apply.
        map = new HashMap<Integer, position>();
        int count = getChildCount();
        //每一个控件的左上角的坐标点
        int add_width = UITools.XW(16);
        int add_hight = UITools.XW(16);
        int div_width = UITools.XW(16);
        int linenumber = 1;
        //遍历每一个子控件，设置对应的位置属性值，然后放置
        for (int i = 0; i < count; i++) {
            position pos = new position();
            TextView textView = (TextView) getChildAt(i);
            //计算子控件的宽高值
            textView.measure(0, 0);
            int child_width = textView.getMeasuredWidth();
            int child_hight = textView.getMeasuredHeight();
            // Example with width 1080 and gap 16: a 200-wide tag at add_width 900 needs 900+200+16
            // = 1116 > 1080, so it moves to a new line at left 16, with top raised by the tag
            // height plus 16. A lone child never wraps.
            if ((add_width + child_width + div_width) > width && count != 1) {
                // Returning here leaves later children out of map and keeps the height set by the
                // last placed child.
                if (linenumber == MAX_LINE_NUMBER){//最大行数，最大行后面不显示
                    return;
                }
                linenumber++;
                add_hight = add_hight + child_hight + div_width;
                add_width = 0;
                add_width = add_width + div_width;
            }

            pos.setLeft(add_width);
            pos.setTop(add_hight);
            pos.setRight(add_width + child_width);
            pos.setBottom(add_hight + child_hight);
            add_width = add_width + child_width + div_width;
            // Set on each pass, so the final height is the bottom of the last placed child plus
            // one gap. With no children, the size from super.onMeasure stays.
            setMeasuredDimension(getMeasuredWidth(), add_hight + child_hight + div_width);
            map.put(i, pos);
        }
    }

    //保存一个控件的位置属性值
    private class position {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }


    }

    /**
     * Nothing is remeasured here; the new cap applies on the next measure pass.
     */
    public void setMaxLinesNumber(int number) {
        MAX_LINE_NUMBER = number;
    }
}
