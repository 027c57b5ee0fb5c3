// Stand-in for the Alibaba Baichuan login SDK's AlibcLogin (not served by any registry): Taobao sign-in succeeds at once with a new session whose fields are all set.
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

import java.util.UUID;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return session != null;
    }

    public Session getSession() {
        return session;
    }

    public void showLogin(AlibcLoginCallback callback) {
        String id = UUID.randomUUID().toString().replace("-", "");
        Session s = new Session();
        s.openId = id;
        s.openSid = UUID.randomUUID().toString();
        s.topAccessToken = UUID.randomUUID().toString();
        s.topAuthCode = UUID.randomUUID().toString();
        s.nick = "tb_" + id.substring(0, 8);
        s.avatarUrl = "http://img.taobao.example/avatar/" + id + ".png";
        session = s;
        // onSuccess runs before showLogin returns, on the caller's thread, whereas the real SDK
        // calls it only after the user has signed in.
        callback.onSuccess(0, s.openId, s.nick);
    }

    public void logout(AlibcLoginCallback callback) {
        Session s = session;
        session = null;
        callback.onSuccess(0, s == null ? null : s.openId, s == null ? null : s.nick);
    }
}
