// Stand-in for the PersistentCookieJar library's CookiePersistor (lasting store of the jar's cookies).
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/** Keeps the persistent cookies of a PersistentCookieJar across app restarts. */
public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
