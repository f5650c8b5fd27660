/*
 * Holds app-wide visual state in static fields: a lazily loaded font, the current text and shadow
 * colours, and one decoded background bitmap that screens share. applyBackground reads the
 * "background" preference, picks white text on a black shadow or black text on a white shadow, and
 * swaps the view's background. applyTextStyle then paints text views with those colours and the
 * font, so it should run after applyBackground for the colours to match the chosen style. The
 * parent view's tag remembers which style that view already shows, so a repeat call returns
 * without decoding again.
 */
package zalravik.erudit_words_from_words;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class AppStyle {

    /**
     * Replaced with a resolved colour value on each applyBackground call that changes style;
     * applyTextStyle passes it straight to setTextColor.
     */
    public static int textColor = android.R.color.white;

    public static int shadowColor = android.R.color.black;

    public static int[] backgroundIds;

    public static int styleIds[];

    /**
     * Shared by whichever view last received a background; applyBackground compares it with a
     * view's current background to decide whether the old bitmap may be recycled.
     */
    private static BitmapDrawable backgroundDrawable;

    private static Bitmap backgroundBitmap;

    private static Typeface typeface;

    /**
     * Created from the asset on the first call and reused afterwards, so every caller shares one
     * Typeface instance.
     */
    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            final Typeface tf = Typeface.createFromAsset(context.getAssets(), "palm.ttf");
            typeface = tf;
        }

        return typeface;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void applyBackground(Context context, View parentView) {
        if (styleIds == null) {
            styleIds = new int[7];
        }

        if (backgroundIds == null) {
            backgroundIds = new int[] {
                    R.drawable.background
            };
        }

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String backgroundStyle = sharedPreferences.getString("background", "summer");

        final Object currentStyle = parentView.getTag();

        if (currentStyle != null && currentStyle.equals(backgroundStyle)) {
            //same style - nothing to do
        } else {
            // Colours are reset to white text with a black shadow first. Only "summer" switches
            // them; the listed dark styles and any unlisted value keep these defaults.
            textColor = context.getResources().getColor(android.R.color.white);
            shadowColor = context.getResources().getColor(android.R.color.black);

            if (backgroundStyle.equals("space") || backgroundStyle.equals("stars") || backgroundStyle.equals("flake")
                    || backgroundStyle.equals("new_year") || backgroundStyle.equals("valentine_day") || backgroundStyle.equals("man_day")) {
                //white text
            } else if (backgroundStyle.equals("summer")) {
                //black text
                textColor = context.getResources().getColor(android.R.color.black);
                shadowColor = context.getResources().getColor(android.R.color.white);
            }

            // The index is fixed at 0, so every style decodes the same single entry of
            // backgroundIds and the style changes only the colours.
            final int index = 0;
            parentView.setTag(backgroundStyle);

            final int sdk = android.os.Build.VERSION.SDK_INT;
            // Another screen's view may still show the shared bitmap, so it is recycled only when
            // this view held it.
            final boolean heldHere = parentView.getBackground() == backgroundDrawable;

            // The old drawable is detached from the view before its bitmap is recycled, so the
            // view does not draw a recycled bitmap.
            if (parentView != null) {
                if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    parentView.setBackgroundDrawable(null);
                } else {
                    parentView.setBackground(null);
                }
            }

            if (backgroundDrawable != null && heldHere) {
                backgroundBitmap.recycle();
            }

            backgroundDrawable = null;

            try {
                // The decoded bitmap becomes the shared one. A failure to close the stream is
                // ignored because the bitmap is already decoded by then.
                InputStream stream = context.getResources().openRawResource(backgroundIds[index]);
                backgroundBitmap = BitmapFactory.decodeStream(stream);
                try {
                    stream.close();
                } catch (IOException e) {
                }
                backgroundDrawable = new BitmapDrawable(context.getResources(), backgroundBitmap);

                if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    parentView.setBackgroundDrawable(backgroundDrawable);
                } else {
                    parentView.setBackground(backgroundDrawable);
                }
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Unhooks the current background drawable's callback so it no longer refers back to the view;
     * the view keeps the drawable as its background.
     */
    public static void clearBackground(View parentView) {
        if (parentView != null && parentView.getBackground() != null) {
            parentView.getBackground().setCallback(null);
        }
    }

    public static Resources.Theme getButtonTheme(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.getString("button_theme", "yellow");

        return context.getTheme();
    }

    /**
     * Gives each view the shared font in bold and the current text colour, plus a shadow of radius
     * 2 offset one pixel right and down in shadowColor. A null entry in the array throws.
     */
    public static void applyTextStyle(TextView[] textViews, Context context) {
        for (TextView tv: textViews) {
            tv.setTypeface(getTypeface(context), Typeface.BOLD);
            tv.setTextColor(textColor);

            tv.setShadowLayer(2, 1, 1, shadowColor);
        }
    }

}
