/*
 * Stand-in for the messages REST server that GlobalValues names, which can't be had here. It
 * listens on 127.0.0.1 and answers the three ApiInterface paths under BASE_PATH with
 * {"results": [...]}, computed from a data file of categories and messages:
 * {"categories": [{"IdCategory", "IsActive", "Label"}],
 *  "messages": [{"IdMessage", "IdCategory", "Message", "IsNew", ...}]}.
 */
package messagesserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class MessagesServer {

    public static final String BASE_PATH = "/msgsapp/";

    private final JsonArray categories;
    private final JsonArray messages;
    private final HttpServer server;

    /** Starts serving the given data on a free port of 127.0.0.1. */
    public MessagesServer(String dataJson) throws IOException {
        JsonObject data = new JsonParser().parse(dataJson).getAsJsonObject();
        categories = data.getAsJsonArray("categories");
        messages = data.getAsJsonArray("messages");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** What GlobalValues.apiMainDomain is set to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        JsonArray results = null;
        if (path.equals("getCategories/")) {
            results = categories();
        } else if (path.equals("getNewMessages/")) {
            results = messages(null);
        } else if (path.startsWith("getCategoryMessages/IdCategory=")) {
            try {
                results = messages(Integer.parseInt(path.substring(path.indexOf('=') + 1)));
            } catch (NumberFormatException e) {
                // not an id: answered as not found below
            }
        }
        byte[] body = (results == null ? "{\"error\":\"not found\"}" : "{\"results\":" + results + "}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(results == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Each category with TotalMessages and NewMessagesCount counted from the messages. */
    private JsonArray categories() {
        JsonArray results = new JsonArray();
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            int id = category.get("IdCategory").getAsInt();
            JsonArray own = messages(id);
            category.addProperty("TotalMessages", own.size());
            int newCount = 0;
            for (JsonElement message : own) {
                if (isNew(message.getAsJsonObject())) {
                    newCount++;
                }
            }
            category.addProperty("NewMessagesCount", newCount);
            results.add(category);
        }
        return results;
    }

    /** The new messages (categoryId null) or one category's, each with its CategoryLabel. */
    private JsonArray messages(Integer categoryId) {
        JsonArray results = new JsonArray();
        for (JsonElement element : messages) {
            JsonObject message = element.getAsJsonObject().deepCopy();
            boolean wanted = categoryId == null ? isNew(message) : message.get("IdCategory").getAsInt() == categoryId;
            if (wanted) {
                message.addProperty("CategoryLabel", label(message.get("IdCategory").getAsInt()));
                results.add(message);
            }
        }
        return results;
    }

    private static boolean isNew(JsonObject message) {
        return message.has("IsNew") && message.get("IsNew").getAsBoolean();
    }

    private String label(int categoryId) {
        for (JsonElement category : categories) {
            if (category.getAsJsonObject().get("IdCategory").getAsInt() == categoryId) {
                return category.getAsJsonObject().get("Label").getAsString();
            }
        }
        return "";
    }
}
