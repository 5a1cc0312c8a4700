package com.lanritro.content;

import okhttp3.MediaType;

/** Content types of the requests the app sends with OkHttp. */
public class ContentNetwork {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
    public static final MediaType MEDIA_TYPE_JSON_UTF8 = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
}
