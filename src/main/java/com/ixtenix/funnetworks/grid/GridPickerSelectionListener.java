/*
 * Reacts to a page selection in the picker's gallery by redrawing the page indicator and updating
 * the screen around it. The 1-based page number is drawn as white text with a black outline above
 * a row of dots, one per page, with the selected dot filled. The background then comes from the
 * selected section, the arrow at either end is hidden, and the gallery is refreshed while it is
 * shown.
 */
package com.ixtenix.funnetworks.grid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixtenix.funnetworks.util.NetworkUtils;
import com.ixtenix.iwanttobebigfree.R;

final class GridPickerSelectionListener implements AdapterView.OnItemSelectedListener {
    final GridPickerView picker;

    GridPickerSelectionListener(GridPickerView picker) {
        this.picker = picker;
    }

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    	// A page view that is not yet visible is shown, together with the close button.
    	if (view.getVisibility() != View.VISIBLE) {
    		picker.activity.findViewById(R.id.closeGridPicker).setVisibility(View.VISIBLE);
    		view.setVisibility(View.VISIBLE);
    	}

	    ImageView numberImageView = (ImageView) picker.activity.findViewById(R.id.gridPageNumber);
		String number = "" + (position + 1);
		int fontSize = NetworkUtils.dpToPx(picker.activity, 16);
		float textSize = fontSize;
		// The outline width is a quarter of the text size; for example, 32 px text gives an 8 px
		// stroke.
		float strokeWidth = textSize / 4;

		Paint strokePaint = new Paint();
		strokePaint.setColor(Color.parseColor("#000000"));
		strokePaint.setTextSize(textSize);
		strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setAntiAlias(true);

		Paint whitePaint = new Paint();
		whitePaint.setARGB(255, 255, 255, 255);
		whitePaint.setTextSize(textSize);
		whitePaint.setTypeface(Typeface.DEFAULT_BOLD);
		whitePaint.setAntiAlias(true);

		// Ascent is negative, so negating it gives the height above the baseline; both bounds are
		// padded by the stroke width so the outline is not clipped.
		int asc = Math.round(-1 * strokePaint.ascent() + strokeWidth);
		int desc = Math.round(strokePaint.descent() + strokeWidth);
		// The width pads the text by one stroke on each side, matching the x = strokeWidth at
		// which the text is drawn.
		Bitmap temp = Bitmap.createBitmap(Math.round(strokeWidth*2 + whitePaint.measureText(number)), asc + desc, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(temp);

		// Draw the black outline first, then the white text over it
		canvas.drawText(number, strokeWidth, asc, strokePaint);
		canvas.drawText(number, strokeWidth, asc, whitePaint);
		// The number image's full height becomes the space reserved above the dot row.
		int textUpFreeSpace = temp.getHeight();

		Bitmap dotFull = ((BitmapDrawable) picker.activity.getResources().getDrawable(R.drawable.dot_full_black)).getBitmap();
		Bitmap dotBlank = ((BitmapDrawable) picker.activity.getResources().getDrawable(R.drawable.dot_blank_black)).getBitmap();

	    // One dot-width column per page; for example, 5 pages with 20 px dots give a strip 100 px
	    // wide.
	    Bitmap result = Bitmap.createBitmap(picker.pageCount * dotFull.getWidth(), dotFull.getHeight() + textUpFreeSpace,
		        Bitmap.Config.ARGB_8888);
	    Canvas resultCanvas = new Canvas(result);
	    for (int i = 0; i < picker.pageCount; i++) {
    		if (i == position) {
    			// Centers the number over the selected dot: with a 30 px number image and 20 px
    			// dots, position 2 draws the text at x = 40 - 5 = 35 and the dot at x = 40.
    			int textOffset = (int) ((temp.getWidth() - dotFull.getWidth()) / 2.0f);
    			resultCanvas.drawBitmap(temp, dotFull.getWidth() * i - textOffset, 0, null);
    			resultCanvas.drawBitmap(dotFull, dotFull.getWidth() * i, textUpFreeSpace, null);
    		} else {
    			resultCanvas.drawBitmap(dotBlank, dotFull.getWidth() * i, textUpFreeSpace, null);
    		}
    	}

	    numberImageView.setImageBitmap(result);

    	// The sections list is indexed by the gallery position, so it must have an entry for every
    	// selectable page.
    	int backgroundResId = picker.sections.get(position).getBackgroundResId();

    	Drawable bgPicture = picker.activity.getResources().getDrawable(backgroundResId);
    	ImageView bgImage = (ImageView) picker.activity.findViewById(R.id.gridBackground);
    	bgImage.setImageDrawable(bgPicture);

		// The previous arrow is hidden on the first page and the next arrow on the last; a single
		// page hides both.
		if (position == 0) {
			picker.activity.findViewById(R.id.gridPickerPrev).setVisibility(View.GONE);
		} else {
			picker.activity.findViewById(R.id.gridPickerPrev).setVisibility(View.VISIBLE);
		}

		if (position == picker.pageCount - 1) {
			picker.activity.findViewById(R.id.gridPickerNext).setVisibility(View.GONE);
		} else {
			picker.activity.findViewById(R.id.gridPickerNext).setVisibility(View.VISIBLE);
		}

		if (picker.galleryShown) {
			picker.refreshGallery();
		}
	}

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
