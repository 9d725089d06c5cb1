/*
 * Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize), a share service that can't be had here.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only five platforms, where Umeng's enum lists many more.
     */
    SINA, WEIXIN, WEIXIN_CIRCLE, QZONE, QQ
}
