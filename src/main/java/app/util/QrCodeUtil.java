/*
 * Renders authCode with ZXing as a Code 39 barcode or a QR code into an ARGB_4444 Bitmap. Each
 * builder encodes into a BitMatrix sized from dimension resources, maps set modules to a main
 * color and the rest to white in a row-major int array, and copies that array into the bitmap. The
 * two QR builders first crop the quiet zone through trimMatrix. When hasErrorMsg is set, a white
 * band is painted across the vertical middle and authCode and chargeCode are drawn centered on it
 * in the word color. Encoding failures are logged and return null, while startEncodeActivity hands
 * content to an external ZXing encode activity instead.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galmebex.udntickets.R;
import com.util.common.PageUtil;

public class QrCodeUtil {

    public static Bitmap createCode39Bitmap(Context context, boolean hasErrorMsg, boolean isSnack, boolean isBg, boolean isRevised, String authCode, String chargeCode) {
        Bitmap bitmap;
       try {
           int wordColor = PageUtil.getColorCompat(context, R.color.unused_qrcode_word);
           // The code is black only when hasErrorMsg, isSnack and isBg are all false and isRevised
           // is true. Any other mix, such as isRevised true with isSnack true, uses the
           // unused_qrcode color, so a code with an error message is never black.
           int mainColor = (hasErrorMsg || isSnack || isBg || !isRevised) ? (PageUtil.getColorCompat(context, R.color.unused_qrcode)) :  Color.BLACK;
            
           int codeWidth   = (int) context.getResources().getDimension(R.dimen.m_base_242dp);
           int codeHeight  = (int) context.getResources().getDimension(R.dimen.m_base_80dp);
            
           // The size is read back from the returned matrix below instead of reusing codeWidth and
           // codeHeight, since the writer may size it differently to fit the code.
           BitMatrix fullMatrix = new MultiFormatWriter()
                           .encode(
                                           authCode,
                                           BarcodeFormat.CODE_39,
                                           codeWidth,
                                           codeHeight);

           int width = fullMatrix.getWidth();
           int height = fullMatrix.getHeight();
           // The array is row-major with stride width, matching the setPixels call: pixel (x 2, y
           // 1) in a 300-wide matrix sits at index 302.
           int[] pixels = new int[width * height];

           for (int y = 0; y < height; y++) {
               for (int x = 0; x < width; x++) {
                   if (fullMatrix.get(x, y)) {
                       pixels[y * width + x] = mainColor;
                   }
                   else {
                       pixels[y * width + x] = Color.WHITE;
                   }
               }
           }

           // ARGB_4444 stores 2 bytes per pixel with 4 bits per channel, so the resource colors
           // are quantized.
           bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
           bitmap.setPixels(pixels, 0, width, 0, 0, width, height);


           Canvas canvas = new Canvas(bitmap);

           if (hasErrorMsg) {
               int textSize = (int) context.getResources().getDimension(R.dimen.m_base_14dp);
               Paint paint = new Paint();
               paint.setTextSize(textSize);
               paint.setAntiAlias(true);//防鋸齒
               paint.setColor(wordColor);
               // Centers the text horizontally: on a 400 px canvas, a 120 px wide string starts at
               // x 140. The y value is the baseline at mid-height, the same line as breakY.
               int codeTextX = (int)(canvas.getWidth() / 2 - paint.measureText(authCode) / 2);
               int codeTextY = (canvas.getHeight() / 2);
               int breakY = (int)(canvas.getHeight() / 2);

               int holeDP = 8;

               Rect bounds = new Rect();
               paint.getTextBounds(authCode, 0, authCode.length(), bounds);
               int h = PageUtil.dpToPx(context, holeDP);

               Paint paintCircle = new Paint();
               paintCircle.setAntiAlias(true);
               paintCircle.setColor(Color.WHITE); //背景色
               Rect rectCircle = new Rect();
               // Clears a full-width white band from breakY − h − textSize to breakY + h +
               // textSize, where h is 8dp in pixels. With height 200, textSize 28 and h 16, the
               // band runs from y 56 to 144, which holds the first baseline at 100 and the second
               // baseline below it.
               rectCircle.set(
                               0,
                               breakY - h - textSize,
                               canvas.getWidth(),
                               breakY + h + textSize
               );
               canvas.drawRect(rectCircle, paintCircle);

               canvas.drawText(
                               authCode,
                               codeTextX,
                               codeTextY  ,
                               paint
               );

               int amountTextX = (int) (canvas.getWidth() / 2 - paint.measureText(chargeCode) / 2);
               // The second baseline sits one line height below the first. Because ascent is
               // negative, descent − ascent is the full text height, for example 7 − (−26) = 33
               // px.
               int amountTextY = (int) (paint.descent() - paint.ascent() + codeTextY);
               // An empty chargeCode skips the second line here. The QR builders draw it
               // unconditionally, where an empty string paints nothing.
               if (!chargeCode.isEmpty()) {
                   canvas.drawText(
                                   chargeCode,
                                   amountTextX,
                                   amountTextY,
                                   paint
                   );
               }
           }

           return bitmap;
       } catch (WriterException | IllegalArgumentException e) {
           // IllegalArgumentException is caught along with WriterException because the writer
           // raises it for contents it rejects. Both cases end in a null result.
           e.printStackTrace();
       }

        return null;
    }

    /**
     * Follows the same flow as the Code 39 builder but renders a 110dp QR code, draws its text at
     * base_8dp, always uses the unused_qrcode color and catches only WriterException.
     */
    public static Bitmap createQrBitmap(Context context, boolean hasErrorMsg, String authCode, String chargeCode) {
        Bitmap bitmap ;
        try {
            int wordColor = PageUtil.getColorCompat(context, R.color.unused_qrcode_word);
            int mainColor =  (PageUtil.getColorCompat(context, R.color.unused_qrcode));
            int codeWidth   = (int) context.getResources().getDimension(R.dimen.m_base_110dp);
            int codeHeight  = (int) context.getResources().getDimension(R.dimen.m_base_110dp);

            QRCodeWriter writer = new QRCodeWriter();
            // QRCodeWriter scales the modules to the requested size and adds a white quiet-zone
            // margin, which trimMatrix then crops down to the enclosing rectangle of dark modules.
            BitMatrix fullMatrix = writer.encode(
                            authCode,
                            BarcodeFormat.QR_CODE,
                            codeWidth,
                            codeHeight
            );
            //trim空白框
            fullMatrix = trimMatrix(fullMatrix);

            int width = fullMatrix.getWidth();
            int height = fullMatrix.getHeight();
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (fullMatrix.get(x, y)) {
                        pixels[y * width + x] = mainColor;
                    }
                    else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);


            Canvas canvas = new Canvas(bitmap);

            if (hasErrorMsg) {
                int textSize = (int) context.getResources().getDimension(R.dimen.base_8dp);
                Paint paint = new Paint();
                paint.setTextSize(textSize);
                paint.setAntiAlias(true);//防鋸齒
                paint.setColor(wordColor);
                int codeTextX = (int)(canvas.getWidth() / 2 - paint.measureText(authCode) / 2);
                int codeTextY = (canvas.getHeight() / 2);
                int breakY = (int)(canvas.getHeight() / 2);

                int holeDP = 8;

                Rect bounds = new Rect();
                paint.getTextBounds(authCode, 0, authCode.length(), bounds);
                int h = PageUtil.dpToPx(context, holeDP);

                Paint paintCircle = new Paint();
                paintCircle.setAntiAlias(true);
                paintCircle.setColor(Color.WHITE); //背景色
                Rect rectCircle = new Rect();
                rectCircle.set(
                                0,
                                breakY - h - textSize,
                                canvas.getWidth(),
                                breakY + h + textSize
                );
                canvas.drawRect(rectCircle, paintCircle);

                canvas.drawText(
                                authCode,
                                codeTextX,
                                codeTextY  ,
                                paint
                );
                int amountTextX = (int) (canvas.getWidth() / 2 - paint.measureText(chargeCode) / 2);
                int amountTextY = (int) (paint.descent() - paint.ascent() + codeTextY);
                canvas.drawText(
                                chargeCode,
                                amountTextX,
                                amountTextY,
                                paint
                );
            }

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses createCode39Bitmap's color rule and text overlay, but renders a 240dp QR code cropped
     * through trimMatrix and retries the bitmap allocation once after an OutOfMemoryError.
     */
    public static Bitmap createQrBitmapWithRetry(Context context, boolean hasErrorMsg, boolean isSnack, boolean isBg, boolean isRevised, String authCode, String chargeCode) {
        Bitmap bitmap = null;
        try {
            int wordColor = PageUtil.getColorCompat(context, R.color.unused_qrcode_word);
            int mainColor = (hasErrorMsg || isSnack || isBg || !isRevised) ? (PageUtil.getColorCompat(context, R.color.unused_qrcode)) :  Color.BLACK;

            int codeWidth   = (int) context.getResources().getDimension(R.dimen.m_base_240dp);
            int codeHeight  = (int) context.getResources().getDimension(R.dimen.m_base_240dp);

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix fullMatrix = writer.encode(
                            authCode,
                            BarcodeFormat.QR_CODE,
                            codeWidth,
                            codeHeight
            );
            //trim空白框
            fullMatrix = trimMatrix(fullMatrix);

            int width = fullMatrix.getWidth();
            int height = fullMatrix.getHeight();
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (fullMatrix.get(x, y)) {
                        pixels[y * width + x] = mainColor;
                    }
                    else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }

            // On OutOfMemoryError, a garbage collection is requested and createBitmap is tried
            // once more. System.gc is only a hint, so the second attempt can fail too.
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            }
            catch (OutOfMemoryError oom) {
                System.gc();
                try {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A bitmap that is still null means the second attempt threw, so null is returned
            // before setPixels and the Canvas would dereference it.
            if (bitmap == null) {
                return bitmap;
            }


            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);


            Canvas canvas = new Canvas(bitmap);

            if (hasErrorMsg) {
                int textSize = (int) context.getResources().getDimension(R.dimen.m_base_14dp);
                Paint paint = new Paint();
                paint.setTextSize(textSize);
                paint.setAntiAlias(true);//防鋸齒
                paint.setColor(wordColor);
                int codeTextX = (int)(canvas.getWidth() / 2 - paint.measureText(authCode) / 2);
                int codeTextY = (canvas.getHeight() / 2);
                int breakY = (int)(canvas.getHeight() / 2);

                int holeDP = 8;

                Rect bounds = new Rect();
                paint.getTextBounds(authCode, 0, authCode.length(), bounds);
                int h = PageUtil.dpToPx(context, holeDP);

                Paint paintCircle = new Paint();
                paintCircle.setAntiAlias(true);
                paintCircle.setColor(Color.WHITE);
                Rect rectCircle = new Rect();
                rectCircle.set(
                                0,
                                breakY - h - textSize,
                                canvas.getWidth(),
                                breakY + h + textSize
                );
                canvas.drawRect(rectCircle, paintCircle);

                canvas.drawText(
                                authCode,
                                codeTextX,
                                codeTextY,
                                paint
                );
                int amountTextX = (int) (canvas.getWidth() / 2 - paint.measureText(chargeCode) / 2);
                int amountTextY = (int) (paint.descent() - paint.ascent() + codeTextY);
                canvas.drawText(
                                chargeCode,
                                amountTextX,
                                amountTextY,
                                paint
                );
            }

            return bitmap;
        }
        catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * getEnclosingRectangle returns {left, top, width, height} of the set bits. The copy is
     * width+1 by height+1, taking the rectangle plus one column to its right and one row below it
     * from the white margin. For rec {16, 16, 200, 200}, the result is 201 × 201 and copies input
     * columns and rows 16 to 216.
     */
    private static BitMatrix trimMatrix(BitMatrix input) {
        int[] rec = input.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();

        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (input.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }

        return resMatrix;
    }

    /**
     * Sends the ZXing client's ENCODE action with the ENCODE_FORMAT and ENCODE_DATA extras so
     * another app renders the code. If no installed activity handles the action, startActivity
     * throws ActivityNotFoundException.
     */
    public static void startEncodeActivity(Activity activity, String format, String contents) {
        Intent intent = new Intent("com.google.zxing.client.android.ENCODE");

        intent.putExtra("ENCODE_FORMAT", format);
        intent.putExtra("ENCODE_DATA", contents);

        activity.startActivity(intent);
    }
}
