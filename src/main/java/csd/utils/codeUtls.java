/*
 * One shared instance keeps the latest code, and each createBitmap call replaces it. getCode must
 * therefore be read after the picture it belongs to, and it returns null before the first call.
 */
package csd.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** Image captcha: a random 4-character code drawn on a bitmap. */
public class codeUtls {
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final int WIDTH = 160;
	private static final int HEIGHT = 60;
	private static codeUtls instance;

	private final Random random = new Random();
	private String code;

	public static codeUtls getInstande() {
		if (instance == null) {
			instance = new codeUtls();
		}
		return instance;
	}

	/** Makes a new code and returns its picture; getCode() then returns that code. */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(40);
		paint.setFakeBoldText(true);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			// Characters sit 36 px apart starting at x 15, so at 15, 51, 87 and 123, with
			// baselines between 42 and 51.
			canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * 36, 42 + random.nextInt(10), paint);
		}
		paint.setStrokeWidth(2);
		// The lines are drawn after the text so they cross it.
		for (int i = 0; i < 3; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel stays under 150, so the colors are darker than the 238 gray background.
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
