/*
 * Generic envelope holding a numeric code, flag and message strings, and a payload of type T.
 */
package com.mellevia.MelleViaApp.bean;

public class Mobile<T> {
    public int code;
    public String flag, message;
    public T data;
}
