/*
 * A non-instantiable holder for static helpers; readSize reads image bounds through the
 * ContentResolver.
 */
package shared;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image helpers.
 */
public final class ImageUtils
{
    private ImageUtils()
    {
    }

    /**
     * Reads the image's width and height without decoding its pixels, scaled down to fit maxSize
     * on its longest side (a 2000 x 1000 image with maxSize 1000 gives 1000 x 500). Throws when
     * the file can't be read or is no image.
     */
    public static int[] readSize(Uri uri, String path, int maxSize, Context context) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating a bitmap.
        options.inJustDecodeBounds = true;
        // Try-with-resources closes the stream even if decoding throws; path only labels the error
        // below.
        try (InputStream in = context.getContentResolver().openInputStream(uri))
        {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0)
            throw new IOException("no image: " + path);
        // Capping the scale at 1 means images only shrink: 500 x 300 with maxSize 1000 stays 500 x
        // 300.
        float scale = Math.min(1f, (float) maxSize / Math.max(options.outWidth, options.outHeight));
        return new int[] { Math.round(options.outWidth * scale), Math.round(options.outHeight * scale) };
    }
}
