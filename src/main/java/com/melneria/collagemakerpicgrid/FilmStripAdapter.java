/*
 * Builds square film strip thumbnails from image file paths. For each bound position, decodeScaled
 * first reads only the image bounds and picks a power-of-two sample size that keeps both sides at
 * most 900 px. It then decodes at that size and crops to a square sized from the cell size, and
 * rotateBitmap turns the result upright from the file's EXIF orientation. Nothing is cached, so
 * every bind repeats this file work on the calling thread.
 */
package com.melneria.collagemakerpicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.melneria.collagemakerpicgrid.utils.BitmapScaler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FilmStripAdapter extends RecyclerView.Adapter<FilmStripAdapter.FilmStripHolder> {
	private Context context;
	/**
	 * Cell size in pixels; the thumbnail side is this value minus 110 dp converted to pixels.
	 */
	private int cellSize;
	private ArrayList<String> imagePaths;

	FilmStripAdapter(Context context, ArrayList<String> items, int cellSize) {
		this.imagePaths = items;
		this.cellSize = cellSize;
		this.context = context;
	}

	/**
	 * Returns a new bitmap turned by the EXIF angle, or null when the EXIF data cannot be read; in
	 * that case the passed bitmap is not returned.
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap, String imagePath) {
		Bitmap b1 = null;
		File imgFile = new File(imagePath);
		try {
			ExifInterface exif = new ExifInterface(imgFile.getPath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int rotationAngle = exifToDegrees(orientation);
			Matrix m = new Matrix();
			// Normal orientation maps to 0 degrees through exifToDegrees, so no rotation is added
			// to the matrix.
			if ((orientation != 0)) {
				m.preRotate(rotationAngle);
			}
			Log.i("HH", orientation + "");
			b1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
		} catch (IOException e1) {
			e1.printStackTrace();

		}
		return b1;
	}

	private Bitmap decodeScaled(String path) {
		Bitmap b = null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this decode only fills outWidth and outHeight and allocates
		// no pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int width = o.outWidth;
		int height = o.outHeight;
		int scale = 1;

		// Halves both sides until each fits in 900 px, doubling the sample size at each step.
		// Example: 4000x3000 becomes 2000x1500 (2), then 1000x750 (4), then 500x375 (8), so
		// inSampleSize is 8.
		while (true) {
			if (width <= 900 && height <= 900)
				break;
			width /= 2;
			height /= 2;
			scale *= 2;
		}

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		b = BitmapFactory.decodeFile(path, o2);
		// Example: at density 2 the 110 dp margin is 220 px, so a 600 px cell gives 380x380
		// thumbnails.
		int targetSize = (int) (cellSize - TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 110,
				context.getResources().getDisplayMetrics()));
		b = BitmapScaler.scale(b, targetSize, targetSize,
				BitmapScaler.ScaleType.CROP);
		return rotateBitmap(b, path);
	}

	/**
	 * Maps only the three rotations. Every other value, including the mirrored ones, gives 0.
	 */
	private static int exifToDegrees(int exifOrientation) {
		int rotationAngle = 0;
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			rotationAngle = 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			rotationAngle = 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			rotationAngle = 270;
		}
		return rotationAngle;
	}

	@Override
	public int getItemCount() {
		return imagePaths.size();
	}

	@Override
	public void onBindViewHolder(FilmStripHolder holder, int position) {
		// The full decode, crop and rotate runs again each time a recycled holder is rebound.
		holder.thumbnail.setImageBitmap(decodeScaled(imagePaths.get(position)));

	}

	@Override
	public FilmStripHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.flim_strip_item, parent,
						false);
		return new FilmStripHolder(view);
	}

	public class FilmStripHolder extends RecyclerView.ViewHolder {

		private ImageView thumbnail;

		public FilmStripHolder(View view) {
			super(view);
			thumbnail = view.findViewById(R.id.item_image);

		}

	}
}
