package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * STAND-IN for the cloud's user service: accounts with passwords, verification codes sent to a
 * mailbox the tests can read (and printed on the console), login tokens, and avatars.
 */
public class Accounts {

    /** One account. */
    public static class User {
        public final int id;
        public final String account;
        public String password;
        public String token;
        public String avatarUrl = "";

        User(int id, String account, String password) {
            this.id = id;
            this.account = account;
            this.password = password;
        }
    }

    private final Map<String, User> byAccount = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    public synchronized User byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : byAccount.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byAccount(String account) {
        return byAccount.get(account);
    }

    public synchronized User byId(int id) {
        for (User user : byAccount.values()) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    /** Creates an account directly, as if it had registered. */
    public synchronized User create(String account, String password) {
        User user = new User(nextId++, account, password);
        byAccount.put(account, user);
        return user;
    }

    /** The last code sent to the account, or null. */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    /** Issues a new token, as a login does. */
    public synchronized String login(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user.token;
    }

    /** The reply of a login: the user's id, token and account. */
    private static JsonObject loginResult(User user) {
        return Cloud.json("id", user.id, "data", Cloud.json("AUTH", user.token, "USERNAME", user.account));
    }

    void checkCode(String account, String code) throws Cloud.Reply {
        String sent = codes.get(account);
        if (sent == null) {
            throw new Cloud.Reply(9, "verification code does not exist");
        }
        if (!sent.equals(code)) {
            throw new Cloud.Reply(11, "verification code is wrong, please enter it again");
        }
        codes.remove(account);
    }

    static void install(Cloud cloud) {
        Accounts a = cloud.accounts;
        String user = "sweeper-app-user/app/user/";
        cloud.route(user + "auth_code", call -> {
            String account = call.getString("account");
            if (account.isEmpty()) {
                throw new Cloud.Reply(12, "invalid request parameter");
            }
            Long last = a.codeTimes.get(account);
            if (last != null && System.currentTimeMillis() - last < 1000) {
                throw new Cloud.Reply(24, "too many requests, try again in a minute");
            }
            String code = String.format("%06d", a.random.nextInt(1000000));
            a.codes.put(account, code);
            a.codeTimes.put(account, System.currentTimeMillis());
            System.out.println("[cloud] verification code for " + account + ": " + code);
            return null;
        });
        cloud.route(user + "register", call -> {
            String account = call.getString("account");
            String password = call.getString("password");
            if (account.isEmpty() || password.length() < 6) {
                throw new Cloud.Reply(12, "invalid request parameter");
            }
            if (a.byAccount(account) != null) {
                throw new Cloud.Reply(22, "user already exists");
            }
            a.checkCode(account, call.getString("code"));
            a.create(account, password);
            return null;
        });
        cloud.route(user + "login", call -> {
            User u = a.byAccount(call.getString("account"));
            if (u == null) {
                throw new Cloud.Reply(23, "user does not exist");
            }
            if (!u.password.equals(call.getString("password"))) {
                throw new Cloud.Reply(20, "wrong password");
            }
            a.login(u);
            return loginResult(u);
        });
        cloud.route(user + "login_by_code", call -> {
            String account = call.getString("account");
            User u = a.byAccount(account);
            if (u == null) {
                throw new Cloud.Reply(23, "user does not exist");
            }
            a.checkCode(account, call.getString("code"));
            a.login(u);
            return loginResult(u);
        });
        cloud.route(user + "login_by_token", call -> {
            User u = a.byToken(call.getString("token"));
            if (u == null || u.id != call.getInt("userId")) {
                throw new Cloud.Reply(9, "token expired, please log in again");
            }
            return loginResult(u);
        });
        cloud.route(user + "logout", call -> {
            call.user().token = null;
            return null;
        });
    }
}
