/*
 * Groups static helpers: Base64 and AES wrapping of SSO identifiers through AESCipher, date
 * formatting and multi-pattern parsing, email and name validation, MD5 hex hashing, size and
 * number formatting, bitmap cropping, stream reading and URL query rewriting. Each formatter is
 * created per call, so none is shared between threads. modifyUrlForMobileDevice adds parameters,
 * and isModifiedUrlForMobileDevice reports whether a URL already carries them.
 */
package com.lanritro.content.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;

import com.lanritro.ioutil.SystemUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Utils {
    public static final String DATE_FORMAT_YEAR_MONTH_DAY_WITH_MINUS_SEPARATOR = "yyyy-MM-dd";

    static final byte HEX_CHAR_TABLE[] = {
            (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
            (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'
    };

    /**
     * Candidate patterns for parseDate; on a tie in characters consumed, the earlier pattern wins.
     */
    private static final String[] DATE_FORMATS = new String[]{
            "yyyyMMdd",
            "yyyyMMddHHmmss",
            "yyyyMMdd'T'HHmmss",
            "yyyy-MM-dd",
            "yyyy-MM-dd'T'HH:mm:ss",
    };

    public static String base64Decode(String srcStr) throws UnsupportedEncodingException {
        // Decodes to bytes and reads them as UTF-8; Android's Base64.decode throws
        // IllegalArgumentException on bad padding.
        return new String(Base64.decode(srcStr, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Use Base64 encoding
     */
    public static String base64Encode(String srcStr) {
        // trim removes the trailing newline that Base64.DEFAULT appends; line breaks inside long
        // output remain.
        return Base64.encodeToString(srcStr.getBytes(), Base64.DEFAULT).trim();
    }

    public static String encodeSSOID(String ssoUidXmlRaw) {
        String encodeSeed = "YOUR_16_BYTE_KEY";
        try {
            // Any crypto failure returns the raw input unencrypted, so the result alone does not
            // show whether encryption happened.
            return AESCipher.aesEncryptString(ssoUidXmlRaw, encodeSeed);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return ssoUidXmlRaw;
        }
    }

    public static String decodeSSOID(String ssoUidXmlBase64) {
        String decodeSeed = "YOUR_16_BYTE_KEY";
        try {
            // Crypto failures return the Base64 input as it is; an IllegalArgumentException from
            // decoding is not caught here.
            return AESCipher.aesDecryptString(ssoUidXmlBase64, decodeSeed);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return ssoUidXmlBase64;
        }
    }

    public static String getStandardDateTimeString(Date date) {
        // Formats in the default time zone: 12 Sep 2016 14:30:22 gives "20160912143022".
        SimpleDateFormat format = new SimpleDateFormat(TimeFormatConst.TIME_FORMAT_STAMP, Locale.US);
        return format.format(date);
    }

    public static String getDateTimeString(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        return formatter.format(date);

    }

    /**
     * Tries each pattern strictly and keeps the parse that consumed the most characters, returning
     * null if none matched; trailing text is ignored. For "2016-09-12T06:30:23", "yyyy-MM-dd"
     * stops at index 10 while "yyyy-MM-dd'T'HH:mm:ss" reaches 19, so the full date-time wins.
     */
    public static Date parseDate(String strDate) {
        Date bestDate = null;
        int bestIndex = -1;
        for (String pattern : DATE_FORMATS) {
            synchronized (pattern) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
                format.setLenient(false);

                // With a ParsePosition, parse returns null on failure instead of throwing, and the
                // index shows how far parsing got.
                ParsePosition position = new ParsePosition(0);
                Date date = format.parse(strDate, position);
                if (date != null && position.getIndex() > bestIndex) {
                    bestDate = date;
                    bestIndex = position.getIndex();
                }
            }
        }
        return bestDate;
    }

    /**
     * Swaps the English AM or PM for the Chinese prefix, checking AM first and matching case
     * exactly. "02:30 PM" becomes the afternoon prefix plus "02:30 ", with the trailing space
     * kept.
     */
    public static String formatAmAndPm(String timeString) {
        String formatTimeString;
        String eamString = "上午 ";
        String epmString = "下午 ";
        if (timeString.contains("AM")) {
            formatTimeString = eamString + timeString.replace("AM", "");
        } else if (timeString.contains("PM")) {
            formatTimeString = epmString + timeString.replace("PM", "");
        } else {
            formatTimeString = timeString;
        }
        return formatTimeString;
    }

    /**
     * Lowercases the sentence and then capitalizes each space-separated word, so "hELLO  wORLD"
     * gives "Hello World". StringTokenizer yields no empty tokens, so charAt(0) always has a
     * character.
     */
    public static String parseSentenceToTitleCase(String sentence) {
        sentence = sentence.toLowerCase();
        StringTokenizer token = new StringTokenizer(sentence, " ");
        StringBuilder stringBuilder = new StringBuilder();
        while (token.hasMoreTokens()) {
            String word = token.nextToken();
            char c = word.charAt(0);
            String titleCaseWord = Character.toUpperCase(c) + word.substring(1);

            stringBuilder.append(titleCaseWord).append(" ");

        }

        return stringBuilder.toString().trim();
    }

    public static String getStandardCurrentTimeString() {
        Date currentTime = new Date();
        return getStandardDateTimeString(currentTime);
    }

    public static String stringJoin(String delimiter, List<String> elements) {

        // String.join exists only from API 26. The loop below gives the same result: "," with [a,
        // b] gives "a,b", and an empty list gives "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return String.join(delimiter, elements);
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String element : elements) {
            if (first) {
                first = false;
            } else {
                sb.append(delimiter);
            }
            sb.append(element);
        }
        return sb.toString();
    }

    public static boolean isValidEmail(String email) {
        boolean isValid = false;

        // Needs word characters with single optional separators, an @, and a domain that ends in
        // dot-suffixes of 2 to 6 word characters.
        String expression = "^\\w+([-_.\\+]?\\w+)*@\\w+([\\.-]?\\w+)*(\\.\\w{2,6})+$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
            if (email.indexOf("_", email.indexOf("@")) > 0) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Returns true when the text is rejected. That happens if it has a forbidden character, is
     * longer than 30 characters, or is neither wholly CJK ideographs (U+4E00 to U+9FA5) nor wholly
     * from the allowed set. Latin text mixed with Chinese is therefore rejected, while the empty
     * string is accepted. Company names also allow @, $, %, &, parentheses and +.
     */
    public static boolean containsIllegalsAndLength(String toExamine, boolean isCompanyName) {
        boolean result = false;

        //special characters
        String input = null;
        String tofind = null;
        if (isCompanyName) {
            tofind = "[~#*{}<>\\[\\]|\"\\_^]";
            input = "[a-zA-Z0-9.?!@$%&():+ ]*";
        } else {
            tofind = "[~#@*+%{}<>\\[\\]|\"\\_^]";
            input = "[a-zA-Z0-9.? ]*";
        }
        Pattern pattern = Pattern.compile(tofind);
        Matcher matcher = pattern.matcher(toExamine);
        boolean chineseCharacters = toExamine.matches("[\\u4E00-\\u9FA5]+");
        boolean nothingSpecial = toExamine.matches(input);
        result = matcher.find() || toExamine.length() > 30 || !(chineseCharacters || nothingSpecial);
        return result;
    }

    public static boolean checkContainsIllegalsAndLength(String toExamine) {
        boolean isCompanyName = false;
        return containsIllegalsAndLength(toExamine, isCompanyName);
    }

    public static boolean checkContainsIllegalsAndLengthInCompanyName(String toExamine) {
        boolean isCompanyName = true;
        return containsIllegalsAndLength(toExamine, isCompanyName);
    }

    /**
     * Uses MD5
     */
    public static String md5String(String source) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(source.getBytes());
            source = getHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {

        }

        return source;
    }

    public static String getHexString(byte[] raw) {

        byte[] hex = new byte[2 * raw.length];
        int index = 0;

        for (byte b : raw) {
            // Masking maps a negative byte into 0 to 255, so the index stays inside the table. For
            // 0xAF, 175 >>> 4 is 10, giving 'a', and 175 & 0xF is 15, giving 'f'.
            int v = b & 0xFF;
            hex[index++] = HEX_CHAR_TABLE[v >>> 4];
            hex[index++] = HEX_CHAR_TABLE[v & 0xF];
        }

        return new String(hex, StandardCharsets.US_ASCII);
    }

    public static String genRequestId(Context context) {
        // Two calls in the same millisecond on one device produce the same id.
        String requestId = SystemUtilities.getDeviceIMEI(context) + "_" + (new Date().getTime());

        requestId = md5String(requestId);
        return requestId;
    }

    /**
     * Uses binary units and truncates: 1 gives "1 Byte", 1023 gives "1023 Bytes", 2047 gives "1KB"
     * and 1048576 gives "1MB". Zero and negative sizes take the byte branch.
     */
    public static String GMKBformatter(long size) {
        long kb = size >> 10;
        if (kb <= 0) {
            return size + (size > 1 ? " Bytes" : " Byte");
        }

        long mb = kb >> 10;
        if (mb <= 0) {
            return kb + "KB";
        }

        long gb = mb >> 10;
        if (gb <= 0) {
            return mb + "MB";
        }

        return gb + "GB";
    }

    public static Bitmap getCropTopBitmap(Bitmap bm, int desireWidth, int desireHeight) {
        int imgWidth = bm.getWidth();
        int imgHeight = bm.getHeight();

        // The larger ratio makes the image cover both target sides, and ratios within 0.0001 of 1
        // skip the resize. For example, 400x200 to 100x100 scales by 0.5 to 200x100, and then the
        // centre column starting at x = 50 is cut from the top.
        float ratio = Math.max(desireWidth / (float) imgWidth, desireHeight / (float) imgHeight);
        if (ratio < 0.9999f || ratio > 1.0001f) {
            // resize bitmap to target size first
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);

            bm = Bitmap.createBitmap(bm, 0, 0, imgWidth, imgHeight, matrix, true);
        }

        Log.d("Utils", bm.getWidth() + "," + bm.getHeight() + ";;;;" + desireWidth + "," + desireHeight);
        // The horizontal crop is centred, but the vertical crop always starts at the top.
        if (bm.getWidth() > desireWidth) {
            return Bitmap.createBitmap(bm, (bm.getWidth() - desireWidth) / 2, 0, desireWidth, desireHeight);
        } else {
            return Bitmap.createBitmap(bm, 0, 0, desireWidth, desireHeight);
        }
    }

    public static int getPixelFromDip(Context context, float depValue) {
        // The result is truncated: 10dp at density 1.5 gives 15, and 1dp gives 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, depValue, context.getResources().getDisplayMetrics());
    }

    public static String getDateNowString(String dateFormat) {

        // Uses the default locale, unlike the other formatters here.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date());
    }

    // start and end should be in format: yyyy-MM-dd
    public static boolean todayBetweenStartAndEnd(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YEAR_MONTH_DAY_WITH_MINUS_SEPARATOR, Locale.ENGLISH);
        String startStr = start;
        String endStr = end;
        String dateNow = sdf.format(new Date());
        try {
            Date startDate = sdf.parse(startStr);
            Date endDate = sdf.parse(endStr);
            Date date = sdf.parse(dateNow);
            if (!(endDate.compareTo(date) > -1 && startDate.compareTo(date) < 1)) {
                return false;
            }
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            Log.d("todayBetween", String.format("Start: %s, End: %s", start, end));
            return false;
        }
        return true;
    }

    /**
     * Should NOT run on Main Thread.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[9999];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, StandardCharsets.UTF_8));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }
    public static String modifyUrlForMobileDevice(String urlString, Map<String, String> parameterList) {

        if (!TextUtils.isEmpty(urlString) && parameterList != null) {
            // récupère l'URI courante
            Uri uri = Uri.parse(urlString);
            // La liste des noms de paramètres
            Set<String> params = uri.getQueryParameterNames();
            // L'URI en cours de création, on garde le scheme, l'host et le path actuels
            final Uri.Builder builder = Uri.parse(urlString).buildUpon().clearQuery();
            boolean found;
            // On parcourt la map des paramètres
            for (String name : parameterList.keySet()) {
                builder.appendQueryParameter(name, parameterList.get(name));
            }
            // On parcourt la liste des paramètres
            for (String name : params) {
                found = false;
                // On garde un paramètre existant seulement s'il n'est pas dans la map
                String value = uri.getQueryParameter(name);
                for (String paramName : parameterList.keySet()) {
                    if (paramName.equals(name)) {
                        found = true;
                        break;
                    }
                }
                // getQueryParameter returns only the first value, so a repeated a=1&a=2 keeps just
                // a=1.
                if (!found)
                    builder.appendQueryParameter(name, value);
            }
            return builder.build().toString();
        }
        return urlString;
    }
    /**
     * Returns true when the path contains emag_redirect.htm in any case. Otherwise it returns true
     * only if every map entry appears in the query with the same first value, so an empty map
     * gives true. A URL that java.net.URL cannot parse skips the redirect check.
     */
    public static boolean isModifiedUrlForMobileDevice(String urlString, Map<String, String> parameterList) {

        boolean isRedirectHeader = false;
        try {
            // check if the link is testing header redirect
            URL urlNew = new URL(urlString);
            String path = urlNew.getPath();
            isRedirectHeader = path.toLowerCase().contains("emag_redirect.htm");
        } catch (MalformedURLException e) { }

        if(isRedirectHeader){
            return true;
        }else if (!TextUtils.isEmpty(urlString) && parameterList != null) {
            // récupère l'URI courante
            Uri uri = Uri.parse(urlString);

            boolean checkParasAreAdded = true;

            String value;
            // On parcourt la map des paramètres
            for (String name : parameterList.keySet()) {
                // On regarde si le paramètre est présent avec la même valeur
                value = uri.getQueryParameter(name);

                if(value == null) {
                    checkParasAreAdded = false;
                    break;
                }else{
                    if(!value.equals(parameterList.get(name))){
                        checkParasAreAdded = false;
                        break;
                    }
                }
            }
            return checkParasAreAdded;
        }
        return false;
    }
    /**
     * Accepts only a plain int string: "1234567" gives "1,234,567", while decimals or values
     * outside the int range throw NumberFormatException.
     */
    public static String numberCommaFormat(String num) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        return nf.format(Integer.parseInt(num));
    }

}
