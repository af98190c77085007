// Stand-in for MagicIndicator (not served by any registry): only the members this app calls.
// A line under the selected title, following the pager's scroll; mode 0 spans the title, mode 1 its text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int mode;
    private List<Integer> colors = new ArrayList<>();
    private List<PositionData> positions = new ArrayList<>();
    private int position;
    private float offset;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (scrollState != ViewPager.SCROLL_STATE_IDLE) return;
        this.position = position;
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions.isEmpty()) return;
        PositionData current = positions.get(Math.min(position, positions.size() - 1));
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        float left = lerp(left(current), left(next));
        float right = lerp(right(current), right(next));
        // Only the first colour is used, whatever the scroll offset. MagicIndicator instead picks
        // a colour for the current and the next title from the list and blends the two by
        // positionOffset, so the two differ once more than one colour is set.
        if (!colors.isEmpty()) paint.setColor(colors.get(0));
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }

    private int left(PositionData data) {
        return mode == MODE_WRAP_CONTENT ? data.mContentLeft : data.mLeft;
    }

    private int right(PositionData data) {
        return mode == MODE_WRAP_CONTENT ? data.mContentRight : data.mRight;
    }

    private float lerp(int from, int to) {
        return from + (to - from) * offset;
    }
}
