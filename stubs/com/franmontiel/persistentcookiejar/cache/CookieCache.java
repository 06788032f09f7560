// Stand-in for the PersistentCookieJar library's CookieCache (in-memory cookie store of the jar).
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * In-memory cookies of a PersistentCookieJar. A cookie replaces one with the same name, domain
 * and path; its iterator supports remove().
 */
public interface CookieCache extends Iterable<Cookie> {

    void addAll(Collection<Cookie> cookies);
}
