package standin;

import com.google.gson.JsonPrimitive;

import java.util.List;

/**
 * STAND-IN for the cloud's user-profile service: forgotten-password reset by code, password
 * change, and the avatar (multipart upload kept as a served file, the profile's avatarUrl).
 */
class AccountCloud {

    private static int uploads;

    static void install(Cloud cloud) {
        Accounts a = cloud.accounts;
        String user = "sweeper-app-user/app/user/";
        cloud.route(user + "reset_password", call -> {
            String account = call.getString("account");
            String password = call.getString("password");
            Accounts.User u = a.byAccount(account);
            if (u == null) {
                throw new Cloud.Reply(23, "user does not exist");
            }
            if (password.length() < 6) {
                throw new Cloud.Reply(12, "invalid request parameter");
            }
            a.checkCode(account, call.getString("code"));
            u.password = password;
            return null;
        });
        cloud.route(user + "change_password", call -> {
            Accounts.User u = call.user();
            if (!u.password.equals(call.getString("oldPassword"))) {
                throw new Cloud.Reply(20, "wrong password");
            }
            if (call.getString("newPassword").length() < 6) {
                throw new Cloud.Reply(12, "invalid request parameter");
            }
            u.password = call.getString("newPassword");
            return null;
        });
        // The picture is the first part of the multipart body; the reply is its path under url().
        cloud.route(user + "upload_avatar", call -> {
            Accounts.User u = call.user();
            List<byte[]> parts = call.parts();
            if (parts.isEmpty()) {
                throw new Cloud.Reply(12, "invalid request parameter");
            }
            byte[] picture = parts.get(0);
            return new JsonPrimitive(cloud.putFile("avatar_" + u.id + "_" + (++uploads) + ".jpg", picture));
        });
        // result true once url names a file the cloud serves; it becomes the avatar.
        cloud.route(user + "update_avatar_url", call -> {
            Accounts.User u = call.user();
            String url = call.headers.getOrDefault("?url", "");
            boolean held = url.startsWith(cloud.url()) && cloud.getFile(url.substring(cloud.url().length())) != null;
            if (held) {
                u.avatarUrl = url;
            }
            return new JsonPrimitive(held);
        });
        cloud.route(user + "profile", call -> Cloud.json("avatarUrl", call.user().avatarUrl));
    }
}
