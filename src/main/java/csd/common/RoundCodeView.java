/*
 * Draws six code characters as a slanted, semi-transparent black row, each one raised by a
 * different small amount. getNewCode replaces the array and calls invalidate, which schedules
 * onDraw to paint the new characters.
 */
package csd.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class RoundCodeView extends View{
	Context context;
	/**
	 * onDraw reads indices 0 to 5, so any array given to getNewCode must hold at least six
	 * entries.
	 */
	String codes[] = { "3", "5", "7", "8", "2", "6"};
	public RoundCodeView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.setFocusable(true); 
        this.setClickable(true);
        this.context = context;
        this.setPadding(0, 0, 0, 0);
	}
	public void getNewCode(String[] s){
		codes = s;
		RoundCodeView.this.invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas){
		
		int height = RoundCodeView.this.getHeight();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(8);
		paint.setAlpha(80);
		paint.setFakeBoldText(true);
		paint.setLinearText(true);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setFakeBoldText(true);
		paint.setTextSkewX(-0.5f);
		paint.setTextSize(20); 
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextScaleX(1.5f);
		// Centres the 20-pixel text in the view's height. For example, a height of 60 gives
		// xPadding 20 and a baseline at 40.
		int xPadding = (height - 20) / 2;
		int yPadding = xPadding + 20;
		// The glyph centres lie 20 pixels apart across a 120-pixel span. One sixth of the leftover
		// width becomes the start offset, so a width of 240 gives xsj 20.
		int xsj = (RoundCodeView.this.getWidth() - 120) / 6;
		int startx = RoundCodeView.this.getPaddingLeft() + xsj;
		canvas.drawText(codes[0], startx, yPadding, paint);//画出第一个数字
		// Each later glyph is raised by a few pixels from the first baseline.
		canvas.drawText(codes[1], startx + 20, yPadding - 2, paint);//画出第二个数字
		canvas.drawText(codes[2], startx + 40, yPadding - 3, paint);//画出第三个数字
		canvas.drawText(codes[3], startx + 60, yPadding - 4, paint);//画出第四个数字
		canvas.drawText(codes[4], startx + 80, yPadding - 5, paint);//画出第五个数字
		canvas.drawText(codes[5], startx + 100, yPadding - 3, paint);//画出第六个数字
	}

}
