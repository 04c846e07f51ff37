/*
 * Stand-in for the Umeng social share service (com.umeng.socialize), which can't be had: the
 * share targets the app offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
