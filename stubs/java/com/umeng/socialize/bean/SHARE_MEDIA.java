// Stand-in for the Umeng social SDK's platform list (not served by any registry here).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
