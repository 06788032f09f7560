// Stand-in for the PersistentCookieJar library's PersistentCookieJar (an okhttp3 CookieJar that outlives the process).
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Session cookies live in the cache only (and drop a stored cookie they replace); persistent ones
 * are also written through the persistor and loaded back when a jar is made. Expired cookies are dropped when a request asks for cookies.
 */
public class PersistentCookieJar implements CookieJar {

    private final CookieCache cache;
    private final CookiePersistor persistor;

    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<Cookie>();
        List<Cookie> session = new ArrayList<Cookie>();
        for (Cookie cookie : cookies) {
            (cookie.persistent() ? persistent : session).add(cookie);
        }
        persistor.removeAll(session);
        persistor.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<Cookie>();
        List<Cookie> valid = new ArrayList<Cookie>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }
}
