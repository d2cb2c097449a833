/*
 * Appends onto the caller's builder, so any text already in it becomes a prefix of the URL; pass
 * an empty builder.
 */
package urlutil;

import android.content.Context;

import com.galmebex.udntickets.api.Api;

/**
 * Builds an endpoint URL: base URL, path, then Api's query string ("?txno=...").
 */
public class UrlBuilder {

    public static String build(StringBuilder sb, String baseUrl, String path, Context context) {
        return sb.append(baseUrl).append(path).append(Api.getQueryString(context)).toString();
    }
}
