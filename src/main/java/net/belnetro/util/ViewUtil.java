/*
 * Factory for views built in code on the shared AppContext context; each view gets FrameLayout
 * layout params, the given size and gravity, and in most cases a transparent background. Text
 * sizes are scaled by 1.1 before they are applied, and the font from the assets is loaded once and
 * cached. Touch feedback is built from an RGB color plus a fractional alpha: a ripple on API 21
 * and up, and a pressed-state drawable below that. KeyboardAwareLayout inflates a layout into
 * itself and tells its listeners when a measure pass proposes a shorter or taller height than the
 * current one.
 */
package net.belnetro.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("RtlHardcoded")
public final class ViewUtil {
	
	/**
	 * Loaded lazily by getIranSansFont and then kept in this static field for the life of the
	 * process.
	 */
	private static Typeface iranSansFont = null;
	
	private static int withAlpha(int color, double alpha) {
		// Adds the alpha into the top byte instead of masking, so color must carry RGB bits only,
		// and alpha times 255 must stay within 0 to 255. Example: 0x3C69A2 with 0.13 gives
		// (int)33.15 = 33 = 0x21, which makes 0x213C69A2.
		return (int) (alpha * 0xFF) * 0x1000000 + color;
	}
	
	public static Typeface getIranSansFont() {
		if (iranSansFont == null) {
			// Needs the shared context to be set; the file is read on the first call and reused by
			// every later caller.
			iranSansFont = Typeface.createFromAsset(AppContext.getContext().getAssets(), "fonts/" + "iransans/iran_sans" + ".ttf");
		}
		return iranSansFont;
	}
	
	public static View createSpacer(int height) {
		// Full-width transparent column of the given height, used as vertical space.
		return createColumn(FrameLayout.LayoutParams.MATCH_PARENT, height, Color.TRANSPARENT);
	}
	
	public static View createSpacer(int width, int height) {
		return createColumn(width, height, Color.TRANSPARENT);
	}
	
	public static View createColumn(int width, int height, int color) {
		LinearLayout linearLayout = createLinearLayout(LinearLayout.VERTICAL, width, height, Gravity.CENTER);
		linearLayout.setBackgroundColor(color);
		return linearLayout;
	}
	
	public static EditText createEditText(int hint, int width, double size, Typeface font, int color, int hintColor, int gravity) {
		// Resource id 0 is never a valid resource, so AppContext.getString returns the empty
		// string and the field starts empty.
		return createEditText(AppContext.getString(0), AppContext.getString(hint), width, FrameLayout.LayoutParams.WRAP_CONTENT, size, font, color, hintColor, gravity, -1);
	}
	
	public static EditText createEditText(int hint, int width, int height, Typeface font) {
		// Fixed defaults: size 16, dark grey text, mid grey hint, vertical centring and
		// email-address text input.
		return createEditText(AppContext.getString(0), AppContext.getString(hint), width, height, 16d, font, 0xFF323232, 0xFF979797, Gravity.CENTER_VERTICAL, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}
	
	public static EditText createEditText(String text, String hint, int width, int height, double size, Typeface font, int color, int hintColor, int gravity, int inputType) {
		EditText editText = new EditText(AppContext.getContext());
		editText.setText(text);
		editText.setHint(hint);
		editText.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		// setTextSize takes sp, and the size is raised by a tenth, e.g. 16 becomes 17.6 sp.
		editText.setTextSize((float) size * 1.1f);
		if (font != null)
			editText.setTypeface(font);
		editText.setTextColor(color);
		editText.setHintTextColor(hintColor);
		editText.setGravity(gravity);
		editText.setBackgroundColor(Color.TRANSPARENT);
		// -1 keeps the default input type
		if (inputType != -1)
			editText.setInputType(inputType);
		return editText;
	}
	
	public static ImageView createImageView(int resId, int width, int height, int padding) {
		ImageView imageView = new ImageView(AppContext.getContext());
		// A zero id leaves the view without an image.
		if (resId != 0)
			imageView.setImageResource(resId);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		return imageView;
	}
	
	public static ImageView createImageView(Bitmap bitmap, int width, int height, int padding) {
		ImageView imageView = new ImageView(AppContext.getContext());
		// A null bitmap likewise leaves the view empty.
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		return imageView;
	}
	
	public static TextView createTextView(int text, int width, int height, double size, Typeface font, int color, int gravity) {
		return createTextView(AppContext.getString(text), width, height, size, font, color, gravity);
	}
	
	public static TextView createTextView(String text, int width, int height, double size, Typeface font, int color, int gravity) {
		TextView textView = new TextView(AppContext.getContext());
		textView.setText(text);
		textView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		textView.setTextSize((float) size * 1.1f);
		if (font != null)
			textView.setTypeface(font);
		textView.setTextColor(color);
		textView.setGravity(gravity);
		textView.setBackgroundColor(Color.TRANSPARENT);
		return textView;
	}
	
	public static void disableScrollBars(View view) {
		view.setVerticalScrollBarEnabled(false);
		view.setHorizontalScrollBarEnabled(false);
	}
	
	@TargetApi(16)
	public static void setPressedBackground(View view, int color, double alpha) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// The pressed state is added first because a StateListDrawable uses the first matching
		// entry, and the empty state set below matches every state. The pressed alpha is doubled,
		// e.g. 0.06 becomes 0.12, which is 30 of 255.
		stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(withAlpha(color, alpha * 2d)));
		stateListDrawable.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		// setBackground exists only from API 16, so older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16)
			view.setBackgroundDrawable(stateListDrawable);
		else
			view.setBackground(stateListDrawable);
	}
	
	@TargetApi(21)
	public static void setRippleBackground(View view, int color, double alpha, boolean forceRipple) {
		// Below API 21 without forceRipple the pressed drawable is used instead; below API 21 with
		// forceRipple neither branch runs and the background is left unchanged.
		if (Build.VERSION.SDK_INT < 21 && !forceRipple) {
			setPressedBackground(view, color, alpha);
		}
		else if (Build.VERSION.SDK_INT >= 21) {
			RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(withAlpha(color, alpha)), null, null);
			// setColor replaces the color given to the constructor, so the visible ripple uses
			// four times the alpha, e.g. 0.06 gives (int)61.2 = 61.
			rippleDrawable.setColor(ColorStateList.valueOf(withAlpha(color, alpha * 4d)));
			view.setBackground(rippleDrawable);
		}
	}
	
	public static void makeSingleLine(TextView textView) {
		textView.setSingleLine();
		textView.setHorizontallyScrolling(false);
		// Ellipsizing is only set above API 15; on older versions the line is simply cut off.
		if (Build.VERSION.SDK_INT > 15)
			textView.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	public static View createDivider(int height) {
		// Full-width light grey line of the given height.
		return ViewUtil.createColumn(FrameLayout.LayoutParams.MATCH_PARENT, height, 0xFFE4E4E4);
	}
	
	public static LinearLayout createRow(int width, int height, int gravity) {
		return createLinearLayout(LinearLayout.HORIZONTAL, width, height, gravity);
	}
	
	private static LinearLayout createLinearLayout(int orientation, int width, int height, int gravity) {
		LinearLayout linearLayout = new LinearLayout(AppContext.getContext());
		linearLayout.setOrientation(orientation);
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		linearLayout.setGravity(gravity);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		return linearLayout;
	}
	
	public static RelativeLayout createRelativeLayout(int width, int height) {
		RelativeLayout relativeLayout = new RelativeLayout(AppContext.getContext());
		relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		relativeLayout.setGravity(Gravity.CENTER);
		relativeLayout.setBackgroundColor(Color.TRANSPARENT);
		return relativeLayout;
	}
	
	public static void applyRipple(View view) {
		// Black at 0.06: on API 21 and up the ripple shows at alpha 0x3D, and below that the
		// pressed state shows at alpha 0x1E.
		setRippleBackground(view, 0, 0.06d, false);
	}
	
	public static View createSquareView(int size) {
		return createColumn(size, size, Color.TRANSPARENT);
	}
	
	public static LinearLayout createCenteredColumn(int width, int height) {
		return createLinearLayout(LinearLayout.VERTICAL, width, height, Gravity.CENTER);
	}
	
	public static void applyWhiteRipple(View view) {
		// White at 0.13: the ripple alpha 0.52 gives 132, and the pressed alpha 0.26 gives 66.
		setRippleBackground(view, 0xFFFFFF, 0.13d, false);
	}
	
	public static LinearLayout createLeftColumn(int width) {
		// The height wraps its content and children sit at the left, centred vertically; the lint
		// suppression on the class covers this fixed LEFT gravity.
		return createLinearLayout(LinearLayout.VERTICAL, width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
	}
	
	public static LinearLayout createCenteredRow(int width, int height) {
		return createLinearLayout(LinearLayout.HORIZONTAL, width, height, Gravity.CENTER);
	}
	
	public static void applyDarkRipple(View view) {
		// Gives a ripple color of 0x843C69A2 on API 21 and up, and a pressed color of 0x423C69A2
		// below that.
		setRippleBackground(view, 0x3C69A2, 0.13d, false);
	}
	
	/**
	 * RelativeLayout that reports height changes from each measure pass to its listeners, calling
	 * them in the order they were added.
	 */
	public final static class KeyboardAwareLayout extends RelativeLayout {
		
		/**
		 * Duplicates are kept, so a listener added twice is called twice for each change.
		 */
		private ArrayList<KeyboardListener> listeners = new ArrayList<KeyboardListener>();
		
		public interface KeyboardListener {
			
			void onKeyboardShown();
			
			void onKeyboardHidden();
			
		}

		public KeyboardAwareLayout(Context context, int layout) {
			super(context);
			// Inflates the given layout directly into this view as its children.
			setInflater(layout);
		}
		
		public final void addListener(final KeyboardListener listener) {
			listeners.add(listener);
		}

		// A shrinking height is taken as the soft keyboard opening, a growing one as it closing
		@Override
		protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
			final int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
			final int actualHeight = getHeight();
			// On the first pass getHeight is still 0, so any positive proposed height reports
			// onKeyboardHidden; equal heights report nothing.
			if (actualHeight > proposedHeight)
				for (final KeyboardListener listener : listeners)
					listener.onKeyboardShown();
			else if (actualHeight < proposedHeight)
				for (final KeyboardListener listener : listeners)
					listener.onKeyboardHidden();
			// The comparison never changes the specs, so the superclass measures exactly as it
			// would without the listeners.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
		/**
		 * Each call adds the inflated views to those already present, because the layout is
		 * attached to this view.
		 */
		public final void setInflater(int layout) {
			((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, this);
		}
		
	}
	
}
