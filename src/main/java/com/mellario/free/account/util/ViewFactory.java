/*
 * Static helpers that build and style Android views and bitmaps for the account screens: text
 * views, buttons, edit fields, checkbox-style labels and dashed-line graphics. Sizes given in dp
 * go through dpToPx, which shares a lazily filled density with initScreenMetrics, while text sizes
 * are set directly in dip units. screenWidth and screenHeight stay 0 until initScreenMetrics runs
 * with an Activity.
 */
package com.mellario.free.account.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.mellario.free.account.login.ButtonStateDrawable;
import com.mellario.free.account.ui.AgreementCheckBox;

public final class ViewFactory {

    private static boolean initialized = false;

    /**
     * Multiplies by the cached density and truncates; with density 1.5, 10 dp gives 15 px and 3 dp
     * gives 4 px (4.5 cut down). A call made before any density is cached reads it from the
     * context first.
     */
    public static int dpToPx(Context context, float dp) {
        if (density <= 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (density * dp);
    }

    /**
     * Returns a width-by-height ARGB bitmap holding a gray dashed outline of a rounded rectangle
     * with the given corner radius.
     */
    public static Bitmap createDashedFrame(Context context, int width, int height, float radius) {
        Bitmap bitmapRound = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Drawable drawable = new BitmapDrawable(bitmapRound);
        Canvas canvasRound = new Canvas(bitmapRound);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        int dash = ViewFactory.dpToPx(context, 10);
        int gap = ViewFactory.dpToPx(context, 3);
        // Dashes of 10 dp separated by 3 dp gaps, with the pattern started 1 px in.
        PathEffect effects = new DashPathEffect(new float[] { dash, gap, dash, gap }, 1f);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(102, 102, 102));
        paint.setPathEffect(effects);
        RectF rect = new RectF(0, 0, width, height);
        canvasRound.drawRoundRect(rect, radius, radius, paint);
        // The layer is filled by drawing a drawable that wraps this same bitmap, and restore
        // composites that layer back using the paint's SRC_IN mode.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        drawable.setBounds(0, 0, width, height);
        canvasRound.saveLayer(rect, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        drawable.draw(canvasRound);
        canvasRound.restore();
        return bitmapRound;
    }

    public static Bitmap loadIcon(Context context, String iconName) {
        Bitmap icon;
        // When the asset cannot be loaded, the mopo_icon resource image is used instead; only
        // asset bitmaps are rescaled.
        Bitmap originalBitmap = AssetLoader.getInstance().loadBitmap(context, iconName);
        if (originalBitmap != null) {
            icon = ImageUtils.scaleBitmap(context, originalBitmap);
        } else {
            icon = ImageUtils.loadPngFromResources(context, "mopo_icon");
        }
        return icon;
    }

    public static Button createButton(Context context, int id, String label, int color, int size,
                                      String buttonImageName) {
        Button button = new Button(context);
        // Zero padding lets the label use the whole button area over its image background.
        button.setPadding(0, 0, 0, 0);
        button.setText(label);
        // Ids of 0 or less are not applied, which the five-argument overload relies on by passing
        // -1.
        if (id > 0) {
            button.setId(id);
        }
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        button.setTextColor(color);
        button.setBackgroundDrawable(new ButtonStateDrawable(buttonImageName));
        return button;
    }

    public static Button createButton(Context context, String label, int color, int size, String buttonImageName) {
        return createButton(context, -1, label, color, size, buttonImageName);
    }

    public static EditText createEditText(Context context, int id, InputFilter filter, int size) {
        final EditText textField = new EditText(context);
        // The field is still empty here, so this places the cursor at position 0.
        textField.setSelection(textField.getText().length());
        textField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        textField.setFocusableInTouchMode(true);
        textField.setId(id);
        // setFilters replaces any existing filters, so the given filter is the only one applied.
        textField.setFilters(new InputFilter[] { filter });
        textField.setInputType(InputType.TYPE_CLASS_TEXT);
        textField.setGravity(Gravity.CENTER_VERTICAL);
        return textField;
    }

    public static LinearLayout createDashedRow(Context context, int screenWidth, int marginLeft, int marginRight) {
        // Gap of 5 dp and dash of 15 dp, repeated twice in the pattern.
        int gap = dpToPx(context, 5);
        int dash = dpToPx(context, 15);
        LinearLayout dashedLine = createDashedLine(context, screenWidth, new float[] { dash, gap, dash, gap });
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(marginLeft, marginRight, marginLeft, marginRight);
        dashedLine.setLayoutParams(params);
        return dashedLine;
    }

    public static LinearLayout createDashedLine(Context context, int xRange, float[] pattern) {
        int width = xRange;
        int height = 1;
        // The bitmap is 1 pixel high and xRange wide; Bitmap.createBitmap throws if xRange is 0 or
        // negative.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        PathEffect effects = new DashPathEffect(pattern, 1);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(182, 182, 182));
        paint.setPathEffect(effects);
        // The dashed stroke is drawn across the bitmap, which then becomes the background of a
        // full-width LinearLayout.
        canvas.drawLine(0, 0, width, height, paint);
        LinearLayout dashedLine = new LinearLayout(context);
        dashedLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        dashedLine.setBackgroundDrawable(new BitmapDrawable(bitmap));
        return dashedLine;
    }

    public static TextView createTextView(Context context, String label, int color, int size) {
        TextView textView = new TextView(context);
        textView.setText(label);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return textView;
    }

    public static AgreementCheckBox createTextButton(Context context, int id, String label, int color, int size) {
        // createSelectableText styles the checkbox in black at size 12; it is then given the id,
        // and its label is set again with the second setLabel argument true.
        AgreementCheckBox textView = createSelectableText(context, label, Color.BLACK, 12);
        textView.setId(id);
        textView.setLabel(label, true);
        return textView;
    }

    /**
     * 0 until initScreenMetrics runs.
     */
    public static int screenWidth;

    public static int screenHeight;

    /**
     * Cached display density shared by dpToPx and initScreenMetrics; 0 or less means it has not
     * been read yet.
     */
    public static float density = 0;

    /**
     * The context must be an Activity, because it is cast to read the default display's pixel
     * size. Density is read only if nothing has cached it yet.
     */
    public static void initScreenMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        if (density <= 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
    }

    public static TextView createUnderlinedText(Context context, String label, int color, int size) {
        TextView textView = createTextView(context, label, color, size);
        // The label is parsed as HTML, so any markup or entities in it are interpreted rather than
        // shown literally.
        String htmlLabel = "<u>" + label + "</u>";
        textView.setText(Html.fromHtml(htmlLabel));
        return textView;
    }

    public static AgreementCheckBox createSelectableText(Context context, String label, int color, int size) {
        AgreementCheckBox checkbox = new AgreementCheckBox(context);
        checkbox.setLabel(label, false);
        // The label is left-aligned and vertically centered inside the AgreementCheckBox, with the
        // given color and size applied next.
        checkbox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        checkbox.setLabelColor(color);
        checkbox.setLabelSize(size);
        return checkbox;
    }
}
