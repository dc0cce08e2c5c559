/*
 * A custom on/off switch view drawn from a background bitmap and a knob bitmap. init decodes the
 * three drawables in res and computes the knob rectangles for the off (left) and on (right)
 * positions. onTouchEvent tracks a drag through NowX and OnSlip. On release it sets the state from
 * the half the finger is in and notifies the listener only on a change. onDraw places the knob
 * from these fields, and setStatus sets them without notifying.
 */
package com.evronia.medicinecare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SlipButton extends View {

	private Bitmap bg_on;
	private Bitmap bg_off;
	private Bitmap slip_btn;
	private Rect Btn_On;
	private Rect Btn_Off;

	private boolean NowChoose = false;
	private boolean OnSlip = false;
	private float NowX;
	private float DownX;
	private OnChangeListener ChgLsn;
	private boolean isChgLsnOn = false;
	/**
	 * Drawable ids for the on background, the off background and the knob, in that order; init
	 * reads indexes 0 to 2.
	 */
	private int[] res = new int[] { R.drawable.medr_on_off,
			R.drawable.medr_on_off, R.drawable.medr_knob };

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int[] arrays) {
		super(context, attrs);
		res = arrays;
		init();
	}

	public SlipButton(Context context, int[] res) {
		super(context);
		this.res = res;
		init();
	}

	private void init() {
		bg_on = BitmapFactory.decodeResource(getResources(), res[0]);
		bg_off = BitmapFactory.decodeResource(getResources(), res[1]);
		slip_btn = BitmapFactory.decodeResource(getResources(), res[2]);
		bg_on = big(bg_on);
		bg_off = big(bg_off);
		slip_btn = big(slip_btn);

		Btn_Off = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		// The on rectangle's left edge puts the knob flush with the background's right edge.
		Btn_On = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0,
				bg_off.getWidth(), slip_btn.getHeight());
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = 0;
		Matrix matrix = new Matrix();
		Paint paint = new Paint();

		// Which background is drawn depends only on NowX compared with half the background width,
		// not on NowChoose.
		if (NowX < (bg_on.getWidth() / 2)) {
			canvas.drawBitmap(bg_on, matrix, paint);// 画出打开时的背景
		} else {
			canvas.drawBitmap(bg_off, matrix, paint);// 画出关闭时的背景
		}
		if (OnSlip) {// 是否是在滑动状态,
			if (NowX >= bg_on.getWidth()) {
				// While sliding, the knob is centred on the finger: with a background 100 wide and
				// a knob 40 wide, a finger at 70 gives x = 50, and a finger past 100 gives 80,
				// which is clamped to 60.
				x = bg_on.getWidth() - slip_btn.getWidth() / 2;
				/** 减去滑块宽度的一半，以滑块的中心点为基准画图 **/
			} else {
				x = NowX - slip_btn.getWidth() / 2;
			}
		} else {// 非滑动状态
			if (NowChoose)// 根据现在的开关状态设置画滑块的位置
			{
				x = Btn_On.left;
			} else {
				x = Btn_Off.left;
			}
		}
		// 对画出位置x值进行异常判断,不能超出滑动范围.
		if (x < 0) {
			x = 0;
		} else if (x > bg_on.getWidth() - slip_btn.getWidth()) {
			x = bg_on.getWidth() - slip_btn.getWidth();
		}
		// 画出滑块
		canvas.drawBitmap(slip_btn, x, bg_on.getHeight() - slip_btn.getHeight(),
				paint);
	}

	public void setStatus(int NowX, boolean NowChoose) {
		this.NowX = NowX;
		this.NowChoose = NowChoose;
		invalidate();
	}

	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			NowX = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			// A press outside the background bitmap returns false, so the rest of that gesture is
			// not delivered here.
			if (event.getX() > bg_on.getWidth()
					|| event.getY() > bg_on.getHeight()) {
				return false;
				// 大于状态图片的外面不获取
			}
			OnSlip = true;

			Log.v("switch", "slip begin");
			DownX = event.getX();// 按下时X轴坐标
			NowX = DownX;
			// Stops a scrolling parent such as a list from taking over the drag.
			this.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			OnSlip = false;
			Log.v("switch", "slip end");
			boolean LastChoose = NowChoose;
			// A release at or past half the width means on: with width 100, x = 50 turns it on and
			// x = 49 turns it off.
			if (event.getX() >= (bg_on.getWidth() / 2))// 判断是该开或关
			{
				NowChoose = true;
			} else {
				NowChoose = false;
			}
			if (isChgLsnOn && (LastChoose != NowChoose)) {
				// 开关状态改变时才通知监听器
				ChgLsn.OnChanged(NowChoose);
			} else {
				Log.v("switch", "not on changed  ");
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public void SetOnChangedListener(OnChangeListener l) {
		isChgLsnOn = true;
		ChgLsn = l;
	}

	float scaleWidth = 1;
	float scaleHeight = 1;

	/**
	 * Both scale factors are 1, so the result keeps the source size.
	 */
	private Bitmap big(Bitmap bmp) {
		// 得到当前bitmap的宽度
		int width = bmp.getWidth();
		// 得到当前bitmap的高度
		int height = bmp.getHeight();

		scaleWidth = (float) (scaleWidth * 1.0);
		scaleHeight = (float) (scaleHeight * 1.0);

		// 创建matrix对象
		Matrix matrix = new Matrix();
		// 设置伸缩比例
		matrix.postScale(scaleWidth, scaleHeight);
		// 创建新的图片
		Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height,
				matrix, true);
		scaleWidth = 1.0f;
		scaleHeight = 1.0f;
		return newBitmap;
	}
}
