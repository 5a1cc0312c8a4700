package com.dorbefen.hktdcfair.model.badge;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class DORBEFENBadgeQRCodeUtils {

    /**
     * Returns null when the contents cannot be encoded.
     */
    public static Bitmap getBadgeQRCode(String contents) {
        QRCodeWriter writer = new QRCodeWriter();

        try {
            Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hintMap.put(EncodeHintType.MARGIN, 1); /* default = 4 */
            // Encodes the contents as a 512 by 512 QR code with a one-module quiet zone
            // instead of the default four, leaving more of the area for the code itself.
            BitMatrix bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, 512, 512, hintMap);
            int QRCodeWidth = bitMatrix.getWidth();
            int QRCodeHeight = bitMatrix.getHeight();
            // RGB_565 uses 2 bytes per pixel and has no alpha, which is enough for black and
            // white; for a 512 by 512 matrix the loop below makes 262,144 setPixel calls on the
            // calling thread.
            Bitmap QRCodeBitmap = Bitmap.createBitmap(QRCodeWidth, QRCodeHeight, Bitmap.Config.RGB_565);
            for (int x = 0; x < QRCodeWidth; x++) {
                for (int y = 0; y < QRCodeHeight; y++) {
                    QRCodeBitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return QRCodeBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
