/*
 * Shrinks Android bitmaps in two stages. First, a bounds-only decode picks an integer inSampleSize
 * against a fixed box. Then compressImage re-encodes the result as JPEG at falling quality until
 * it fits about 100 KB. getimage starts from a file path with a 720x1080 box, and comp starts from
 * an in-memory bitmap with a 480x800 box. scale instead stretches a bitmap to exactly 480x800, and
 * gcImageView detaches and recycles an ImageView's bitmap.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImgUtil {
	// 图片转换
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		// The flag is cleared before the same options are reused, otherwise the second decode
		// would again return no pixels.
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1080f;// 这里设置高度为1080f
		float ww = 720f;// 这里设置宽度为720f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Only the longer side is checked against its limit; a square image (w == h) is measured
		// by its width. Example: 3000x2000 gives be = (int)(3000/720) = 4.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// Truncation leaves any ratio below 2 at 1: for example, 1000x700 gives (int)(1000/720) =
		// 1, so that image is decoded at full size.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// If the file cannot be decoded, bitmap is null and compressImage returns null.
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	// 质量压缩
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Qualities tried are 100 (above), then 100, 90 and so on down to 0. Integer division
		// means the loop stops once the JPEG is under 101*1024 bytes, or after quality 0 is tried,
		// so the result can still exceed the target.
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// The result is a fresh decode of the JPEG bytes; the input bitmap is not recycled here.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	public static Bitmap comp(Bitmap image) {

		if (image == null) {
			return null;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		// The quality-50 re-encode happens at most once; sampling and compressImage below reduce
		// the size further.
		if (baos.toByteArray().length / 1024 > 300) { // 判断如果图片大于300kb,更改压缩图片大小内存

			baos.reset(); // 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中

		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例

		// A new stream is needed because the bounds-only decode above has already read isBm.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	public static Bitmap scale(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio is not kept: 960x1600 gives 0.5 and
		// 0.5, while 480x480 gives 1.0 and about 1.67. The bitmap must be non-null.
		float scaleWidth = ww / width;
		float scaleHeight = hh / height;
		matrix.setScale(scaleWidth, scaleHeight);
		Bitmap bitMap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return bitMap;
	}

	/**
	 * 释放imagevie内存
	 * 
	 */
	public static void gcImageView(ImageView img) {
		if (null != img && null != img.getDrawable()) {
			Log.d("gcImageview", "");
			Drawable d = img.getDrawable();
			// The drawable must be a BitmapDrawable; any other drawable type makes this cast throw
			// ClassCastException.
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			// The view is detached from the bitmap before recycling, so it no longer draws a
			// recycled bitmap.
			img.setImageDrawable(null);
			if (null != b && !b.isRecycled())
				b.recycle();
		}
	}
}
