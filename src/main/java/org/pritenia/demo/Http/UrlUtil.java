/*
 * Static helpers that tidy a URL string's scheme and its entity-escaped ampersands, and that
 * append URL-encoded name=value pairs to a query string being built.
 */
package org.pritenia.demo.Http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {

    // URL 문자열 처리 (null or ""일 경우, &amp, &AMP 중복 처리)
    public static String makeUrl(String tmp_url) {
        // Both a Java null and the literal text "null" yield null, so callers must null-check the
        // result.
        if (tmp_url == null)
            return null;
        else if (tmp_url.equals("null"))
            return null;
        else {
            // http와 https 중복 처리
            if((tmp_url.toUpperCase().startsWith("HTTP://")) || (tmp_url.toUpperCase().startsWith("HTTPS://"))) {
                tmp_url = tmp_url.replace("&AMP;", "&")
                            .replace("&amp;", "&")
                            .replace("&Amp;", "&")
                            .replace("&aMp;", "&")
                            .replace("&amP;", "&")
                            .replace("&AmP;", "&");
                // Only the scheme is lowercased. substring drops the first seven or eight
                // characters and keeps the host and path exactly as given.
                if (tmp_url.toUpperCase().startsWith("HTTP://")) {
                    return "http://" + tmp_url.substring(7);
                } else if (tmp_url.toUpperCase().startsWith("HTTPS://")){
                    return "https://" + tmp_url.substring(8);
                }
            } else {
                return "http://" + tmp_url.replace("&AMP;", "&")
                            .replace("&amp;", "&")
                            .replace("&Amp;", "&")
                            .replace("&aMp;", "&")
                            .replace("&amP;", "&")
                            .replace("&AmP;", "&");
            }

            return tmp_url;
        }
    }

    public static StringBuilder getURLQuery(boolean bFirst, StringBuilder sb, String name, String value)
    {
        // bFirst marks the first pair, which must not be preceded by "&". For example, sb "a=1"
        // with false, "q" and "x y" becomes "a=1&q=x+y".
        if (!bFirst)
        {
            sb.append("&");
        }
        try
        {
            //name=value쌍 을 추가...
            sb.append(URLEncoder.encode(name, "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(value, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // Returns the same builder it changed, so calls can be chained.
        return sb;
    }
}
