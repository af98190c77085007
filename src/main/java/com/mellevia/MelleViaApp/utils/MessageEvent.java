/*
 * Plain event object carrying a first string plus either a second string or a UserMessageBean;
 * each field a constructor does not set stays null.
 */
package com.mellevia.MelleViaApp.utils;

import com.mellevia.MelleViaApp.bean.UserMessageBean;

public class MessageEvent {


    public  String firstMessage;
    public  String twoMesaage;
    public UserMessageBean bean;

    public MessageEvent(String s) {
        firstMessage=s;
    }
    public MessageEvent(String s1, String s2) {
        firstMessage=s1;
        twoMesaage=s2;
    }

    public MessageEvent(String s1, UserMessageBean s2) {
        bean=s2;
        firstMessage=s1;
    }
}
