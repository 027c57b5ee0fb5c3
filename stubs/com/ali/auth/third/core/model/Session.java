// Stand-in for the Alibaba Baichuan login SDK's Session (not served by any registry): the signed-in Taobao user.
package com.ali.auth.third.core.model;

public class Session {
    public String openId;
    public String openSid;
    public String topAccessToken;
    public String topAuthCode;
    public String nick;
    public String avatarUrl;
}
