/*
 * Stand-in for the billing server, which cannot be had here: one small HTTPS server that
 * answers every billing URL the app names, and the billing API URL that its dialer
 * configuration hands out, doing the real work on its own small data (accounts, rates by prefix,
 * vouchers) kept in memory. stubs/hosts points the app's host names at this machine; stub.p12
 * holds its certificate. The password of a new account goes to this server's log, where an SMS
 * gateway would send it.
 */
package billing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BillingServer {
    /** The AES keys the app encrypts its form fields with, as it names them. */
    public static final String REGISTRATION_KEY = "PLACEHOLDER_KEY1";
    public static final String LOGIN_KEY = "PLACEHOLDER_KEY2";
    public static final String ACCOUNT_KEY = "AES_KEY_16_BYTES";
    public static final String API_URL = "https://www.billing.example/api/index.php";
    public static final String API_USER = "dialer";
    public static final String API_PASSWORD = "dialer-secret";
    public static final String ALREADY_REGISTERED = "You are already registered, please go to forgot mSIPPassword";

    /** username (country code and number), local number, email, password, first name, last name, balance, state */
    public static final String[] ACCOUNTS = {
            "263771000001,771000001,alice@example.com,alice123,Alice,Moyo,25.00,active",
            "263771000002,771000002,bob@example.com,bob123,Bob,Ncube,0.00,active",
            "263771000003,771000003,carol@example.com,carol123,Carol,Dube,10.00,inactive",
            "263771000004,771000004,dan@example.com,dan123,Dan,Sibanda,12.00,active",
            "263771000005,771000005,erin@example.com,erin+123,Erin,Phiri,8.00,active",
            "263771000006,771000006,fay@example.com,fay123,Fay,Banda,5.00,active",
            "263771000007,771000007,gary@example.com,gary123,Gary,Zulu,30.00,active",
            "263771000008,771000008,hope@example.com,hope123,Hope,Mpofu,1.00,active",
            "263771000009,771000009,ivy@example.com,ivy123,Ivy,Tembo,2.00,active",
    };
    /** destination prefix and rate a minute in dollars */
    public static final String[] RATES = {"263:0.12", "2637:0.10", "27:0.08", "44:0.05", "1:0.02"};
    /** voucher code and value in dollars; each credits once */
    public static final String[] VOUCHERS = {"VCH1000A", "10.00", "VCH1000B", "10.00", "VCH0500C", "5.00"};

    private static BillingServer running;
    /** While true every request fails, as when the network is down. */
    public static volatile boolean offline;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, BigDecimal> rates = new HashMap<>();
    private final Map<String, BigDecimal> vouchers = new HashMap<>();
    private final Set<String> usedVouchers = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    static class Account {
        String username, phone, email, password, firstName, lastName;
        BigDecimal balance;
        boolean active;
    }

    BillingServer() {
        for (String row : ACCOUNTS) {
            String[] f = row.split(",");
            Account account = new Account();
            account.username = f[0];
            account.phone = f[1];
            account.email = f[2];
            account.password = f[3];
            account.firstName = f[4];
            account.lastName = f[5];
            account.balance = new BigDecimal(f[6]);
            account.active = f[7].equals("active");
            accounts.put(account.username, account);
        }
        for (String rate : RATES) {
            rates.put(rate.split(":")[0], new BigDecimal(rate.split(":")[1]));
        }
        for (int i = 0; i < VOUCHERS.length; i += 2) {
            vouchers.put(VOUCHERS[i], new BigDecimal(VOUCHERS[i + 1]));
        }
    }

    /** Starts the stand-in on port 443 of the loopback address, once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (running != null) {
            return;
        }
        BillingServer server = new BillingServer();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", server::handle);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        } catch (BindException e) {
            System.out.println("billing stand-in: ports taken, another instance answers: " + e.getMessage());
        }
        running = server;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/stub.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        System.out.println("billing stand-in: " + exchange.getRequestMethod() + " " + host + path);
        if (offline) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        JSONObject answer;
        try {
            synchronized (this) {
                answer = answer(host, path, body);
            }
        } catch (Exception e) {
            answer = null;
        }
        byte[] response = answer == null ? new byte[0] : (answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, response.length == 0 ? -1 : response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }

    private JSONObject answer(String host, String path, String body) throws JSONException {
        Map<String, String> form = parseForm(body);
        switch (host + path) {
            case "portal.example/billing_apis_login/get_login_apis.php":
                return new JSONObject().put("balance_domain_api", API_URL).put("rate_domain_api", API_URL)
                        .put("ip_address", InetAddress.getLoopbackAddress().getHostAddress());
            case "portal.example/billing_registration/otp_reg_direct.php":
                return register(decrypt(form.get("phone"), REGISTRATION_KEY), decrypt(form.get("ccode"), REGISTRATION_KEY));
            case "portal.example/billing_auto_register/email_reg_authentication.php":
                return signIn(decrypt(form.get("email"), LOGIN_KEY), decrypt(form.get("uipass"), LOGIN_KEY));
            case "android.portal.example/":
                return dialerConfiguration(form.get("username"), form.get("password"));
            case "billing.example/app_api/billing_user_details/get_user_details.php":
                return userDetails(decrypt(form.get("username"), ACCOUNT_KEY), decrypt(form.get("password"), ACCOUNT_KEY));
            case "billing.example/app_api/billing_user_edit/edit_user_details.php":
                return editUser(form);
            case "www.billing.example/app_api/customer_account_delete/delete_customer.php":
                return deleteAccount(form.get("phone"), form.get("uipass"));
            case "billing.example/api/billing_change_password/billing_change_password.php":
                return changePassword(decrypt(form.get("username"), ACCOUNT_KEY), decrypt(form.get("password"), ACCOUNT_KEY),
                        decrypt(form.get("newpassword"), ACCOUNT_KEY));
            case "www.billing.example/api/index.php":
                return api(new JSONObject(form.get("request")));
            default:
                return null;
        }
    }

    private JSONObject register(String phone, String countryCode) throws JSONException {
        String number = digits(phone);
        if (number.isEmpty() || countryCode == null) {
            return new JSONObject().put("result", "failed").put("msg", "Please enter a valid number");
        }
        String username = digits(countryCode) + number;
        if (accounts.containsKey(username)) {
            return new JSONObject().put("result", "failed").put("msg", ALREADY_REGISTERED);
        }
        Account account = new Account();
        account.username = username;
        account.phone = number;
        account.email = "";
        account.firstName = "";
        account.lastName = "";
        account.password = newPassword();
        account.balance = BigDecimal.ZERO;
        account.active = true;
        accounts.put(username, account);
        System.out.println("billing stand-in: SMS to +" + username + ": your password is " + account.password);
        return new JSONObject().put("result", "success")
                .put("msg", "Registration successful. Your password has been sent to +" + username + " by SMS.");
    }

    private JSONObject signIn(String login, String password) throws JSONException {
        Account account = find(login);
        if (account == null || !account.password.equals(password)) {
            return new JSONObject().put("result", "failed").put("msg", "Invalid email or password");
        }
        return new JSONObject().put("result", "success").put("msg", "Login successful")
                .put("userinfo", new JSONObject().put("username", account.username).put("uipass", account.password));
    }

    private JSONObject dialerConfiguration(String username, String password) throws JSONException {
        Account account = signedIn(username, password);
        if (account == null) {
            return new JSONObject().put("status", "error").put("message", "Invalid SIP account");
        }
        if (!account.active) {
            return new JSONObject().put("status", "inactive");
        }
        return new JSONObject().put("status", "active").put("apiurl", API_URL).put("apiuser", API_USER)
                .put("apipassword", API_PASSWORD);
    }

    private JSONObject userDetails(String username, String password) throws JSONException {
        Account account = signedIn(username, password);
        if (account == null) {
            return new JSONObject().put("msg", "Invalid username or password");
        }
        JSONObject details = new JSONObject().put("username", account.username).put("email", account.email)
                .put("uipass", account.password).put("firstname", account.firstName).put("lastname", account.lastName);
        return new JSONObject().put("msg", details.toString());
    }

    private JSONObject editUser(Map<String, String> form) throws JSONException {
        Account account = signedIn(decrypt(form.get("username"), ACCOUNT_KEY), decrypt(form.get("password"), ACCOUNT_KEY));
        String firstName = decrypt(form.get("firstname"), ACCOUNT_KEY);
        String lastName = decrypt(form.get("lastname"), ACCOUNT_KEY);
        String email = decrypt(form.get("email"), ACCOUNT_KEY);
        if (account == null) {
            return new JSONObject().put("msg", "Invalid username or password");
        }
        if (firstName == null || lastName == null || email == null) {
            return new JSONObject().put("msg", "Invalid details");
        }
        account.firstName = firstName;
        account.lastName = lastName;
        account.email = email;
        return new JSONObject().put("msg", "Profile updated successfully");
    }

    private JSONObject deleteAccount(String phone, String password) throws JSONException {
        Account account = signedIn(phone, password);
        if (account == null) {
            return new JSONObject().put("status", "failed").put("message", "Invalid phone number or password");
        }
        accounts.remove(account.username);
        return new JSONObject().put("status", "success").put("message", "Your account has been deleted");
    }

    private JSONObject changePassword(String username, String password, String newPassword) throws JSONException {
        Account account = signedIn(username, password);
        if (account == null) {
            return new JSONObject().put("result", "Old password is incorrect");
        }
        if (newPassword == null || newPassword.trim().isEmpty()) {
            return new JSONObject().put("result", "Please enter a new password");
        }
        account.password = newPassword;
        return new JSONObject().put("result", "Password has been change successfully");
    }

    private JSONObject api(JSONObject request) throws JSONException {
        if (!request.optString("LOGINUSER").equals(API_USER) || !request.optString("LOGINSECRET").equals(md5(API_PASSWORD))) {
            return failed("Authentication failed");
        }
        JSONObject data = request.optJSONObject("DATA");
        Account account = data == null ? null : find(data.optString("USERNAME"));
        if (!request.optString("SECTION").equals("BALANCE") || account == null) {
            return failed("Invalid request");
        }
        switch (request.optString("ACTION")) {
            case "GETBALANCE":
                return success(new JSONObject().put("BALANCE", money(account.balance)));
            case "PIN2PIN": {
                BigDecimal amount = amount(data.optString("AMOUNT"));
                Account destination = find(data.optString("DSTUN"));
                if (amount == null) {
                    return failed("Invalid amount");
                }
                if (destination == null) {
                    return failed("Destination account not found");
                }
                if (amount.compareTo(account.balance) > 0) {
                    return failed("Insufficient balance");
                }
                account.balance = account.balance.subtract(amount);
                destination.balance = destination.balance.add(amount);
                return success(new JSONObject().put("MESSAGE", "$" + money(amount) + " transferred to +" + destination.username));
            }
            case "CREDITMINS": {
                String number = digits(data.optString("PREFIX"));
                String prefix = null;
                for (String candidate : rates.keySet()) {
                    if (number.startsWith(candidate) && (prefix == null || candidate.length() > prefix.length())) {
                        prefix = candidate;
                    }
                }
                if (prefix == null) {
                    return failed("No rate for this destination");
                }
                if (account.balance.signum() <= 0) {
                    return failed("Zero mins");
                }
                BigDecimal rate = rates.get(prefix);
                BigDecimal minutes = account.balance.divide(rate, 0, RoundingMode.DOWN);
                return success(new JSONObject().put("RESULT", new JSONObject().put("mins", minutes.toPlainString())
                        .put("rate", rate.toPlainString())));
            }
            case "VOUCHER": {
                String code = data.optString("VOUCHER");
                if (usedVouchers.contains(code)) {
                    return failed("This voucher has already been used");
                }
                BigDecimal value = vouchers.remove(code);
                if (value == null) {
                    return failed("Invalid voucher");
                }
                usedVouchers.add(code);
                account.balance = account.balance.add(value);
                return success(new JSONObject().put("MESSAGE", "Recharge successful: $" + money(value) + " added to your balance"));
            }
            default:
                return failed("Unknown action");
        }
    }

    private static JSONObject success(JSONObject data) throws JSONException {
        return new JSONObject().put("STATUS", "SUCCESS").put("DATA", data);
    }

    private static JSONObject failed(String message) throws JSONException {
        return new JSONObject().put("STATUS", "FAILED").put("DATA", new JSONObject().put("MESSAGE", message));
    }

    /** The account signed in by its username or number and its password, or null. */
    private Account signedIn(String login, String password) {
        Account account = find(login);
        return account != null && account.password.equals(password) ? account : null;
    }

    /** The account named by its username (with or without "+"), its local number or its email. */
    private Account find(String login) {
        if (login == null || login.trim().isEmpty()) {
            return null;
        }
        String name = login.trim().replaceFirst("^\\+", "");
        for (Account account : accounts.values()) {
            if (account.username.equals(name) || account.phone.equals(name) || account.email.equalsIgnoreCase(name)) {
                return account;
            }
        }
        return null;
    }

    private String newPassword() {
        String letters = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(letters.charAt(random.nextInt(letters.length())));
        }
        return password.toString();
    }

    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    /** A field as the app sends it: the hex digits of the Base64 text of AES/ECB/PKCS5 under key. */
    static String decrypt(String hex, String key) {
        try {
            byte[] base64 = new byte[hex.length() / 2];
            for (int i = 0; i < base64.length; i++) {
                base64[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The fields of a form body. Some of the app's bodies are written as they come, not
     * URL-encoded, so a '+' reads as a space and a '%' that starts no escape stays as it is.
     */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body.startsWith("request=")) {
            form.put("request", decode(body.substring("request=".length())));
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    private static String decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && text.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
