/*
 * A vertical picker that draws adapter items as text lines around a highlighted centre band, and
 * changes the current item by drag. onTouchEvent tracks the drag as a pixel offset that onDraw
 * adds to every item. On release it rounds the offset to whole items and commits through
 * setCurrentItem, which clamps the index and notifies change listeners. Scroll listeners hear the
 * start on the first move of a gesture and the finish on release or cancel.
 */
package com.evronia.medicinecare.wheel.widget;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮控件：竖直显示适配器的项目，当前项目在中间，上下是相邻的项目
 *
 */
public class WheelView extends View
{
	/** 可见项目数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 项目高度(dip)，用于测量 */
	private static final int ITEM_HEIGHT = 40;

	/** 文字大小(dip) */
	private static final int TEXT_SIZE = 24;

	/** 左右留白(dip) */
	private static final int PADDING = 10;

	private WheelAdapter adapter;

	/**
	 * Starts at 0; only setCurrentItem changes it, including at the end of a drag.
	 */
	private int currentItem;

	/** 拖动的偏移(像素)，向下为正 */
	private float scrollingOffset;

	/**
	 * Y of the latest ACTION_DOWN; the drag offset is measured from it.
	 */
	private float downY;

	/**
	 * True from the first ACTION_MOVE until the next UP or CANCEL; a tap with no move never sets
	 * it.
	 */
	private boolean isScrollingPerformed;

	/**
	 * Screen density, used to scale the dip constants into pixels.
	 */
	private float density;

	private Paint itemsPaint;

	private Paint centerPaint;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();


	public WheelView(Context context)
	{
		super(context);
		initData();
	}


	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initData();
	}


	public WheelView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initData();
	}


	private void initData()
	{
		density = getResources().getDisplayMetrics().density;
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(TEXT_SIZE * density);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setColor(Color.BLACK);
		centerPaint = new Paint();
		centerPaint.setColor(0x3300AAFF);
	}


	public WheelAdapter getAdapter()
	{
		return adapter;
	}


	public void setAdapter(WheelAdapter adapter)
	{
		this.adapter = adapter;
		// requestLayout is needed because the measured width depends on the adapter's maximum
		// length.
		requestLayout();
		invalidate();
	}


	public int getCurrentItem()
	{
		return currentItem;
	}


	/**
	 * 设置当前项目(限制在0到项目数-1之间)，值改变时通知监听器
	 *
	 * @param index
	 *            项目索引
	 */
	public void setCurrentItem(int index)
	{
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Example: with 10 items, 12 becomes 9 and -2 becomes 0; with no adapter, min(index, -1)
		// then max(0, ...) gives 0.
		index = Math.max(0, Math.min(index, count - 1));
		// An unchanged index calls no listener and skips the redraw.
		if (index != currentItem)
		{
			int oldValue = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners)
			{
				listener.onChanged(this, oldValue, index);
			}
			invalidate();
		}
	}


	public void addChangingListener(OnWheelChangedListener listener)
	{
		changingListeners.add(listener);
	}


	public void removeChangingListener(OnWheelChangedListener listener)
	{
		changingListeners.remove(listener);
	}


	public void addScrollingListener(OnWheelScrollListener listener)
	{
		scrollingListeners.add(listener);
	}


	public void removeScrollingListener(OnWheelScrollListener listener)
	{
		scrollingListeners.remove(listener);
	}


	/**
	 * 项目高度：可见项目平分控件高度
	 */
	private float getItemHeight()
	{
		// Example: a height of 300 px gives 60 px items; before layout this is 0.
		return getHeight() / (float) VISIBLE_ITEMS;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// The width fits the longest item as zero-digit widths plus padding on both sides.
		// Example: density 2, length 3 and a digit width of 20 px give 60 + 40 = 100 px.
		int width = (int) Math.ceil(itemsPaint.measureText("0") * length + 2 * PADDING * density);
		// Asks for five 40-dip items, e.g. 400 px at density 2; resolveSize lets an exact or
		// tighter parent limit win.
		int height = (int) (VISIBLE_ITEMS * ITEM_HEIGHT * density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		// The centre band is one item high, centred vertically.
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);
		if (adapter == null)
		{
			return;
		}
		// 文字基线相对项目中心的偏移
		float baseline = -(itemsPaint.ascent() + itemsPaint.descent()) / 2;
		for (int i = 0; i < adapter.getItemsCount(); i++)
		{
			// Example: item currentItem + 1 sits one item height below the centre, and a positive
			// offset moves every item down.
			float y = centerY + (i - currentItem) * itemHeight + scrollingOffset;
			// Items more than one item height outside the view are skipped, but the loop still
			// visits every index.
			if (y > -itemHeight && y < getHeight() + itemHeight)
			{
				canvas.drawText(adapter.getItem(i), getWidth() / 2f, y + baseline, itemsPaint);
			}
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed)
			{
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners)
				{
					listener.onScrollingStarted(this);
				}
			}
			// The offset is measured from the down point, so moving the finger down gives a
			// positive offset.
			scrollingOffset = event.getY() - downY;
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrollingPerformed)
			{
				// 停在最近的项目上
				isScrollingPerformed = false;
				// Example: with 60 px items, a 100 px drag down rounds 1.67 to 2 and moves to
				// currentItem - 2. Dragging down reaches earlier items, and setCurrentItem clamps
				// the result.
				int item = currentItem - Math.round(scrollingOffset / getItemHeight());
				// The offset is cleared before committing so the redraw shows the new item
				// centred.
				scrollingOffset = 0;
				setCurrentItem(item);
				invalidate();
				for (OnWheelScrollListener listener : scrollingListeners)
				{
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		// Every event is consumed, so moves keep arriving after ACTION_DOWN.
		return true;
	}
}
