/*
 * Every exchange goes through one synchronized handle. It reads the body, looks up the account for
 * the bearer token and, unless the route matches PUBLIC, answers 401 when no user is known. answer
 * switches on method and path, and any route it doesn't name falls to userRoute, which handles
 * provider login, provider removal and /users/{id}. Errors leave as a thrown Answer carrying its
 * status, and any other runtime exception, such as unreadable JSON, becomes 400. Accounts, tokens,
 * provider links and events live only in memory for the life of the server, and one counter
 * numbers both accounts and sessions.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server, which can't be had here: an HTTP server on 127.0.0.1 whose
 * port is the setting {@value #PORT_SETTING}, from which the app builds its base URL. It answers the
 * web service's endpoints from each request and what it has stored: register stores a user, login
 * and me find them, user data and avatar update them, an uploaded session is stored and sync returns
 * the user's stored sessions, app settings and promo codes come from its own data, MyFitnessPal is connected with its token
 * and disconnected (400 when it is not connected). A signed-in user
 * is known by the access token sent as "Authorization: Bearer". Sign-in through a provider
 * (Facebook, Docomo, ...) is a plain stand-in that takes the provider's account id as proof, and a
 * gold purchase is recorded but never made paid.
 */
public final class BackendServer implements HttpHandler
{
    public static final String PORT_SETTING = "backend.port";
    private static final String APP_SETTINGS = "{\"minimumVersionCode\":1}";
    private static final Set<String> PROMO_CODES = Set.of("LEGDAY");
    private static final Pattern PUBLIC = Pattern.compile("POST /auth/(register|login|login/facebook|exists|password/reset|v2/login/\\w+)|GET /settings/app|POST /(events|empty)");
    private final HttpServer server;
    private final Map<Long, Account> accounts = new HashMap<Long, Account>();
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    /** "provider:account id" to user id. */
    private final Map<String, Long> providerAccounts = new HashMap<String, Long>();
    private final List<JsonObject> events = new ArrayList<JsonObject>();
    private long nextId = 1;

    private static final class Account
    {
        final long id;
        final JsonObject data;
        final String uidt = UUID.randomUUID().toString();
        final Map<String, String> providers = new HashMap<String, String>();
        final List<JsonObject> sessions = new ArrayList<JsonObject>();
        final List<Map<String, byte[]>> photos = new ArrayList<Map<String, byte[]>>();
        final List<JsonObject> purchases = new ArrayList<JsonObject>();
        final Set<String> promoCodes = new HashSet<String>();
        String password;
        String mfpToken;
        byte[] avatar;

        Account(long id, JsonObject data)
        {
            this.id = id;
            this.data = data;
            data.addProperty("id", id);
        }
    }

    private BackendServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts the stand-in on the port (0: a free one) and sets {@value #PORT_SETTING} to the port it took. */
    public static BackendServer start(int port) throws IOException
    {
        BackendServer backend = new BackendServer(port);
        System.setProperty(PORT_SETTING, String.valueOf(backend.server.getAddress().getPort()));
        return backend;
    }

    public void stop()
    {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException
    {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null ? authorization.replaceFirst("^Bearer ", "") : null;
        Account user = accounts.get(tokens.get(token));
        int status = 200;
        String answer;
        try
        {
            answer = user == null && !PUBLIC.matcher(route).matches() ? null : answer(route, body, exchange, user, token);
            if (answer == null)
                status = 401;
        }
        catch (Answer error)
        {
            status = error.status;
            answer = "";
        }
        catch (RuntimeException unreadable)
        {
            status = 400;
            answer = "";
        }
        byte[] out = String.valueOf(answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** The answer's body; null for 401, and an {@link Answer} thrown for another error status. */
    private String answer(String route, byte[] body, HttpExchange exchange, Account user, String token)
    {
        switch (route)
        {
            case "POST /auth/register":
            {
                JsonObject request = json(body);
                String password = text(request, "password");
                JsonObject data = request.getAsJsonObject("userData");
                if (password == null || text(data, "email") == null)
                    throw new Answer(400);
                if (find(text(data, "email")) != null)
                    throw new Answer(409);
                Account account = newAccount(data);
                account.password = password;
                return signIn(account);
            }
            case "POST /auth/login":
            {
                JsonObject request = json(body);
                Account account = find(text(request, "email"));
                return account != null && account.password != null && account.password.equals(text(request, "password")) ? signIn(account) : null;
            }
            case "POST /auth/login/facebook":
                return signIn(providerAccount("facebook", required(json(body), "fbAccessToken")));
            case "POST /auth/logout":
                tokens.remove(token);
                return "";
            case "POST /auth/exists":
            {
                JsonObject answer = new JsonObject();
                answer.addProperty("exists", find(text(json(body), "email")) != null);
                return answer.toString();
            }
            case "POST /auth/password/reset":
                if (find(required(json(body), "email")) == null)
                    throw new Answer(404);
                return "";
            case "POST /users/me":
                return me(user).toString();
            case "POST /ext/mfp/connect":
            {
                user.mfpToken = required(json(body), "accessToken");
                JsonObject answer = new JsonObject();
                answer.addProperty("connected", true);
                return answer.toString();
            }
            case "POST /ext/mfp/disconnect":
                if (user.mfpToken == null)
                    throw new Answer(400);
                user.mfpToken = null;
                return "";
            case "POST /sessions/v2/upload":
            {
                JsonObject session = json(body);
                session.addProperty("id", nextId++);
                user.sessions.add(session);
                JsonObject answer = new JsonObject();
                answer.addProperty("id", session.get("id").getAsLong());
                return answer.toString();
            }
            case "POST /sessions/v2/sync":
            {
                JsonArray sessions = new JsonArray();
                for (JsonObject session : user.sessions)
                    sessions.add(session);
                JsonObject answer = new JsonObject();
                answer.add("sessions", sessions);
                return answer.toString();
            }
            case "POST /assets/photos":
            {
                Map<String, byte[]> photo = parts(body, exchange.getRequestHeaders().getFirst("Content-Type"));
                if (!photo.containsKey("asset"))
                    throw new Answer(400);
                for (JsonObject session : user.sessions)
                    if (session.get("id").getAsString().equals(new String(photo.get("runSessionId"), StandardCharsets.UTF_8)))
                    {
                        user.photos.add(photo);
                        return "";
                    }
                throw new Answer(404);
            }
            case "GET /settings/app":
                return APP_SETTINGS;
            case "POST /events":
                events.add(json(body));
                return "";
            case "POST /promotions/redeem":
            {
                String code = required(json(body), "promoCode");
                if (!PROMO_CODES.contains(code))
                    throw new Answer(404);
                if (!user.promoCodes.add(code))
                    throw new Answer(409);
                JsonObject answer = new JsonObject();
                answer.addProperty("promoCode", code);
                return answer.toString();
            }
            case "POST /gold/v2/purchase":
            {
                JsonObject purchase = json(body);
                required(purchase, "sku");
                required(purchase, "purchaseToken");
                // recorded only: no purchase is verified here, so none makes the user gold
                user.purchases.add(purchase);
                JsonObject answer = new JsonObject();
                answer.addProperty("gold", false);
                return answer.toString();
            }
            case "POST /empty":
                return "";
            default:
                return userRoute(route, body, exchange, user, token);
        }
    }

    private String userRoute(String route, byte[] body, HttpExchange exchange, Account user, String token)
    {
        Matcher provider = Pattern.compile("(POST|DELETE) /auth/v2/login/(\\w+)").matcher(route);
        if (provider.matches() && provider.group(1).equals("POST"))
            return loginV2(provider.group(2), json(body), user, token);
        if (provider.matches())
        {
            String accountId = user.providers.remove(provider.group(2));
            if (accountId == null)
                throw new Answer(404);
            providerAccounts.remove(provider.group(2) + ":" + accountId);
            JsonObject answer = new JsonObject();
            answer.add("me", me(user));
            return answer.toString();
        }
        Matcher users = Pattern.compile("POST /users/(\\d+)(/avatar)?").matcher(route);
        if (!users.matches())
            throw new Answer(404);
        if (Long.parseLong(users.group(1)) != user.id)
            throw new Answer(403);
        if (users.group(2) == null)
        {
            for (Map.Entry<String, JsonElement> field : json(body).entrySet())
                if (!field.getKey().equals("id"))
                    user.data.add(field.getKey(), field.getValue());
            return "";
        }
        user.avatar = parts(body, exchange.getRequestHeaders().getFirst("Content-Type")).get("avatar");
        if (user.avatar == null)
            throw new Answer(400);
        user.data.addProperty("avatarUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + route.substring(5));
        JsonObject answer = new JsonObject();
        answer.addProperty("avatarUrl", user.data.get("avatarUrl").getAsString());
        return answer.toString();
    }

    /**
     * Signs in with the provider's account (creating a user for a new one), or, when the request
     * carries a user's access token, connects the account to that user: 401 for an unknown token,
     * 403 when the account belongs to another user.
     */
    private String loginV2(String provider, JsonObject request, Account user, String token)
    {
        String accountId = required(request, "providerUserId");
        if (text(request, "accessToken") != null)
        {
            token = text(request, "accessToken");
            user = accounts.get(tokens.get(token));
            if (user == null)
                return null;
        }
        if (user == null)
            return signIn(providerAccount(provider, accountId));
        Long owner = providerAccounts.get(provider + ":" + accountId);
        if (owner != null && owner != user.id)
            throw new Answer(403);
        providerAccounts.put(provider + ":" + accountId, user.id);
        user.providers.put(provider, accountId);
        JsonObject answer = new JsonObject();
        answer.addProperty("accessToken", token);
        answer.add("me", me(user));
        return answer.toString();
    }

    private Account providerAccount(String provider, String accountId)
    {
        Long id = providerAccounts.get(provider + ":" + accountId);
        if (id != null)
            return accounts.get(id);
        Account account = newAccount(new JsonObject());
        account.providers.put(provider, accountId);
        providerAccounts.put(provider + ":" + accountId, account.id);
        return account;
    }

    private Account newAccount(JsonObject data)
    {
        Account account = new Account(nextId++, data);
        accounts.put(account.id, account);
        return account;
    }

    private Account find(String email)
    {
        for (Account account : accounts.values())
            if (email != null && email.equalsIgnoreCase(text(account.data, "email")))
                return account;
        return null;
    }

    /** A new session for the account: its access token, the user id and the user. */
    private String signIn(Account account)
    {
        JsonObject answer = new JsonObject();
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.id);
        answer.addProperty("accessToken", token);
        answer.addProperty("userId", account.id);
        answer.add("me", me(account));
        return answer.toString();
    }

    private JsonObject me(Account account)
    {
        JsonObject me = new JsonObject();
        me.add("user", account.data);
        me.addProperty("uidt", account.uidt);
        me.addProperty("myFitnessPalConnected", account.mfpToken != null);
        me.addProperty("docomoConnected", account.providers.containsKey("docomo"));
        me.addProperty("docomoId", account.providers.get("docomo"));
        // a connected Docomo account's contract is never made paid here (0: free); 2: no Docomo account
        me.addProperty("docomoContractStatus", account.providers.containsKey("docomo") ? 0 : 2);
        return me;
    }

    private static JsonObject json(byte[] body)
    {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String text(JsonObject object, String name)
    {
        JsonElement value = object != null ? object.get(name) : null;
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    private static String required(JsonObject object, String name)
    {
        String value = text(object, name);
        if (value == null)
            throw new Answer(400);
        return value;
    }

    /** The parts of a multipart form by name. */
    private static Map<String, byte[]> parts(byte[] body, String contentType)
    {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary)))
        {
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (start >= 0 && name.find())
                parts.put(name.group(1), part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** An error answer with its status. */
    private static final class Answer extends RuntimeException
    {
        final int status;

        Answer(int status)
        {
            super(null, null, false, false);
            this.status = status;
        }
    }
}
