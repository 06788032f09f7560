/*
 * Stack on a LinkedList whose head is the top. pop on an empty stack throws
 * NoSuchElementException, so check empty first.
 */
package com.lanrato.h5gamessdk.model;

import java.util.LinkedList;

/**
 * 页面栈，getFirst 返回栈顶（栈空时为 null）
 */
public class SDKStack<T> {

    private final LinkedList<T> items = new LinkedList<>();

    public void push(T item) {
        items.addFirst(item);
    }

    public T pop() {
        return items.removeFirst();
    }

    public boolean empty() {
        return items.isEmpty();
    }

    public T getFirst() {
        return items.peekFirst();
    }
}
