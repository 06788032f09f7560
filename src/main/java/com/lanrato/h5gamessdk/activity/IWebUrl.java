package com.lanrato.h5gamessdk.activity;

/**
 * Marks an activity that shows a web page.
 */
public interface IWebUrl {
}
