/*
 * Stand-in for the app's server (stubs/backend), which can't be had here. It serves every path of
 * retrofit/RequestInterfaceBase under http://localhost:PORT/api/ from state seeded by
 * stubs/backend/seed.json: helpers with passwords and configs, services with their clients and
 * status, courses, service areas, devices. Every answer comes from that state, and every set call
 * changes it. Tests and the start run it in-process.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubBackend {

    public static final int PORT = 8089;

    private final HttpServer server;
    private final JsonObject state;
    private final Map<String, byte[]> files = new HashMap<>();
    private final String base;

    private StubBackend(int port) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        base = "http://localhost:" + port + "/api/";
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** Starts a backend on the port the app's endpoint names, with fresh seed state. */
    public static StubBackend start() throws IOException {
        return new StubBackend(PORT);
    }

    public void stop() {
        server.stop(0);
    }

    /** The helper whose user_config.helper_id is this id, or null. */
    public synchronized JsonObject helper(String helperId) {
        for (JsonElement h : state.getAsJsonArray("helpers")) {
            if (config(h.getAsJsonObject()).get("helper_id").getAsString().equals(helperId)) {
                return h.getAsJsonObject();
            }
        }
        return null;
    }

    /** The service (service_data and user_data) with this id, or null. */
    public synchronized JsonObject service(String id) {
        for (JsonElement s : state.getAsJsonArray("services")) {
            if (data(s.getAsJsonObject()).get("id").getAsString().equals(id)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized JsonArray devices() {
        return state.getAsJsonArray("devices");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("files/") && files.containsKey(path)) {
            body = files.get(path);
            type = "image/jpeg";
        } else {
            Map<String, String> form = form(exchange.getRequestBody());
            JsonObject reply = route(exchange.getRequestMethod() + " " + path, form);
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject route(String call, Map<String, String> form) {
        Matcher m;
        if (call.equals("POST helper/login")) {
            return login(form);
        } else if ((m = match("POST helper/set/password/(\\d+)", call)) != null) {
            return password(helper(m.group(1)), form);
        } else if ((m = match("POST helper/put/conifg/data/(\\d+)", call)) != null) {
            return config(helper(m.group(1)), form);
        } else if ((m = match("POST helper/set/conta/(\\d+)", call)) != null) {
            return updateConta(m.group(1), form);
        } else if (call.equals("POST helper/set/conta")) {
            return createConta(form);
        } else if (call.equals("GET get/areaatuacao")) {
            return reply(true, "").add("data", state.get("areaatuacao")).build();
        } else if (call.equals("GET get/formacao")) {
            return reply(true, "").add("data", state.get("formacao")).build();
        } else if ((m = match("POST helper/set/formacao/(\\d+)", call)) != null) {
            config(helper(m.group(1))).add("formacao", ids(form.get("formacao")));
            return reply(true, "Cursos salvos").build();
        } else if ((m = match("POST helper/set/areaatuacao/(\\d+)", call)) != null) {
            JsonObject config = config(helper(m.group(1)));
            config.add("area_atuacao", ids(form.get("service")));
            config.addProperty("register", form.get("register"));
            return reply(true, "Áreas de atuação salvas").build();
        } else if (call.equals("POST put/device")) {
            return device(form);
        } else if (call.equals("POST helper/reset/password")) {
            return reset(form.get("email"));
        } else if ((m = match("GET helper/set/notification/(\\d+)", call)) != null) {
            return notification(m.group(1));
        } else if ((m = match("GET helper/get/service/data/(\\d+)", call)) != null) {
            JsonObject service = service(m.group(1));
            return service == null ? reply(false, "Chamado não encontrado").build() : serviceReply(service, "");
        } else if ((m = match("GET helper/get/service/accept/(\\d+)/(\\d+)", call)) != null) {
            return move(m.group(1), "Aguardando", "Aceito", m.group(2), "Chamado aceito");
        } else if ((m = match("GET helper/set/service/refuse/(\\d+)/(\\d+)", call)) != null) {
            return refuse(m.group(2), m.group(1));
        } else if ((m = match("GET helper/get/service/local/(\\d+)", call)) != null) {
            return move(m.group(1), "Aceito", "No local", null, "Chegada registrada");
        } else if ((m = match("GET helper/get/service/done/(\\d+)", call)) != null) {
            return move(m.group(1), "No local", "Finalizado", null, "Chamado finalizado");
        } else if ((m = match("POST helper/set/data/(\\d+)", call)) != null) {
            return setData(helper(m.group(1)), form);
        } else if ((m = match("GET get/financeiro/(\\d+)", call)) != null) {
            return financeiro(m.group(1));
        } else if ((m = match("GET get/service/(\\d+)", call)) != null) {
            JsonObject service = service(m.group(1));
            return service == null ? reply(false, "Chamado não encontrado").build()
                    : reply(true, "").add("status", data(service).get("status")).build();
        } else if (call.equals("POST helper/get/service/all")) {
            return services(form.get("id"), true);
        } else if (call.equals("POST helper/get/service/all/search")) {
            return services(form.get("id"), false);
        } else if ((m = match("GET helper/get/historico/(\\d+)", call)) != null) {
            JsonArray historico = new JsonArray();
            for (JsonElement s : state.getAsJsonArray("services")) {
                JsonElement helperId = data(s.getAsJsonObject()).get("helper_id");
                if (helperId != null && helperId.getAsString().equals(m.group(1))) {
                    historico.add(data(s.getAsJsonObject()));
                }
            }
            return reply(true, "").add("historico", historico).build();
        }
        return null;
    }

    private JsonObject login(Map<String, String> form) {
        for (JsonElement e : state.getAsJsonArray("helpers")) {
            JsonObject helper = e.getAsJsonObject();
            if (user(helper).get("email").getAsString().equalsIgnoreCase(form.get("email"))
                    && helper.get("password").getAsString().equals(form.get("password"))) {
                user(helper).addProperty("latitude", form.get("latitude"));
                user(helper).addProperty("longitude", form.get("longitude"));
                return reply(true, "").add("user_data", user(helper)).add("user_config", config(helper)).build();
            }
        }
        return reply(false, "E-mail ou senha inválidos").build();
    }

    private JsonObject password(JsonObject helper, Map<String, String> form) {
        if (!helper.get("password").getAsString().equals(form.get("current_password"))) {
            return reply(false, "Senha atual incorreta").build();
        }
        if (!form.get("password").equals(form.get("confirm_password"))) {
            return reply(false, "A confirmação não confere com a nova senha").build();
        }
        helper.addProperty("password", form.get("password"));
        return reply(true, "Senha alterada com sucesso").build();
    }

    /** Onboarding data: images, cpf, phones and the first bank account; then no step is due. */
    private JsonObject config(JsonObject helper, Map<String, String> form) {
        JsonObject user = user(helper);
        JsonObject config = config(helper);
        String id = config.get("helper_id").getAsString();
        if (form.containsKey("path_user")) {
            user.addProperty("path_user", saveFile("helper_" + id, form.get("path_user")));
        }
        if (form.containsKey("path_register")) {
            config.addProperty("path_register", saveFile("documento_" + id, form.get("path_register")));
        }
        copy(form, "cpf", config);
        copy(form, "fone", user);
        copy(form, "cellphone", user);
        if (form.containsKey("conta[banco]")) {
            config.getAsJsonArray("dados_bancarios").add(conta(form.get("conta[banco]"), form.get("conta[agencia]"),
                    form.get("conta[conta]"), form.get("conta[tipo_conta]")));
        }
        JsonObject display = config.getAsJsonObject("display_config");
        display.addProperty("display_first_access", false);
        display.addProperty("display_cpf", false);
        display.addProperty("display_fone", false);
        return reply(true, "").add("user_data", user).add("user_config", config).build();
    }

    private JsonObject setData(JsonObject helper, Map<String, String> form) {
        JsonObject user = user(helper);
        JsonObject config = config(helper);
        if (form.containsKey("path_user")) {
            user.addProperty("path_user", saveFile("helper_" + config.get("helper_id").getAsString(), form.get("path_user")));
        }
        copy(form, "fone", user);
        copy(form, "cellphone", user);
        copy(form, "cpf", config);
        copy(form, "register", config);
        config.addProperty("is_en", "1".equals(form.get("is_en")));
        config.addProperty("is_pt", "1".equals(form.get("is_pt")));
        return reply(true, "").add("user_data", user).build();
    }

    private JsonObject createConta(Map<String, String> form) {
        JsonObject helper = helper(form.get("helper_id"));
        if (helper == null) {
            return reply(false, "Profissional não encontrado").build();
        }
        JsonObject conta = conta(form.get("banco"), form.get("agencia"), form.get("conta"), form.get("tipo_conta"));
        config(helper).getAsJsonArray("dados_bancarios").add(conta);
        return reply(true, "Conta cadastrada").add("data", conta).build();
    }

    private JsonObject updateConta(String id, Map<String, String> form) {
        for (JsonElement h : state.getAsJsonArray("helpers")) {
            for (JsonElement c : config(h.getAsJsonObject()).getAsJsonArray("dados_bancarios")) {
                JsonObject conta = c.getAsJsonObject();
                if (conta.get("id").getAsString().equals(id)) {
                    copy(form, "banco", conta);
                    copy(form, "agencia", conta);
                    copy(form, "conta", conta);
                    copy(form, "tipo_conta", conta);
                    return reply(true, "Conta atualizada").build();
                }
            }
        }
        return reply(false, "Conta não encontrada").build();
    }

    private JsonObject conta(String banco, String agencia, String numero, String tipo) {
        int next = state.has("next_conta_id") ? state.get("next_conta_id").getAsInt() : 1;
        state.addProperty("next_conta_id", next + 1);
        JsonObject conta = new JsonObject();
        conta.addProperty("id", next);
        conta.addProperty("banco", banco);
        conta.addProperty("agencia", agencia);
        conta.addProperty("conta", numero);
        conta.addProperty("tipo_conta", tipo);
        return conta;
    }

    /** One device per device_id: registering again replaces its token and user. */
    private JsonObject device(Map<String, String> form) {
        JsonArray devices = devices();
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAsJsonObject().get("device_id").getAsString().equals(form.get("device_id"))) {
                devices.remove(i);
                break;
            }
        }
        JsonObject device = new JsonObject();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            device.addProperty(entry.getKey(), entry.getValue());
        }
        devices.add(device);
        return reply(true, "").build();
    }

    private JsonObject reset(String email) {
        for (JsonElement h : state.getAsJsonArray("helpers")) {
            if (user(h.getAsJsonObject()).get("email").getAsString().equalsIgnoreCase(email)) {
                h.getAsJsonObject().addProperty("reset_requested", true);
                return reply(true, "Enviamos as instruções para " + email).build();
            }
        }
        return reply(false, "E-mail não encontrado").build();
    }

    /** Toggles the helper's notifications; they stay on while a call of theirs is in progress. */
    private JsonObject notification(String helperId) {
        JsonObject user = user(helper(helperId));
        boolean on = user.get("is_notification").getAsBoolean();
        if (on) {
            for (JsonElement s : state.getAsJsonArray("services")) {
                JsonObject data = data(s.getAsJsonObject());
                String status = data.get("status").getAsString();
                if (data.has("helper_id") && data.get("helper_id").getAsString().equals(helperId)
                        && (status.equals("Aceito") || status.equals("No local"))) {
                    return reply(false, "Finalize o chamado em andamento para desativar as notificações").build();
                }
            }
        }
        user.addProperty("is_notification", !on);
        return reply(true, on ? "Notificações desativadas" : "Notificações ativadas").build();
    }

    /** Moves a service from one status to the next; accepting also assigns it to the helper. */
    private JsonObject move(String id, String from, String to, String helperId, String message) {
        JsonObject service = service(id);
        if (service == null) {
            return reply(false, "Chamado não encontrado").build();
        }
        JsonObject data = data(service);
        if (!data.get("status").getAsString().equals(from)) {
            return reply(false, "Chamado está " + data.get("status").getAsString()).build();
        }
        data.addProperty("status", to);
        if (helperId != null) {
            data.addProperty("helper_id", Integer.parseInt(helperId));
        }
        return serviceReply(service, message);
    }

    private JsonObject refuse(String id, String helperId) {
        JsonObject service = service(id);
        if (service == null || !data(service).get("status").getAsString().equals("Aguardando")) {
            return reply(false, "Chamado não está mais disponível").build();
        }
        if (!service.has("refused_by")) {
            service.add("refused_by", new JsonArray());
        }
        service.getAsJsonArray("refused_by").add(Integer.parseInt(helperId));
        return serviceReply(service, "Chamado recusado");
    }

    /** Marks the helper's finished, unpaid services as requested for payment. */
    private JsonObject financeiro(String helperId) {
        int count = 0;
        for (JsonElement s : state.getAsJsonArray("services")) {
            JsonObject data = data(s.getAsJsonObject());
            if (data.has("helper_id") && data.get("helper_id").getAsString().equals(helperId)
                    && data.get("status").getAsString().equals("Finalizado") && !s.getAsJsonObject().has("payment_requested")) {
                s.getAsJsonObject().addProperty("payment_requested", true);
                count++;
            }
        }
        return count > 0 ? reply(true, "").build() : reply(false, "Não há valores a receber").build();
    }

    /** The services of a "12,7," id list; pending ones only unless every status is asked for. */
    private JsonObject services(String ids, boolean pendingOnly) {
        JsonArray servicos = new JsonArray();
        for (JsonElement id : ids(ids)) {
            JsonObject service = service(id.getAsString());
            if (service != null && (!pendingOnly || data(service).get("status").getAsString().equals("Aguardando"))) {
                servicos.add(data(service));
            }
        }
        return reply(true, "").add("servicos", servicos).build();
    }

    private JsonObject serviceReply(JsonObject service, String message) {
        return reply(true, message).add("service_data", data(service)).add("user_data", service.get("user_data")).build();
    }

    private String saveFile(String name, String base64) {
        String file = "files/" + name + "_" + files.size() + ".jpg";
        files.put(file, Base64.getDecoder().decode(base64));
        return base + file;
    }

    private static JsonArray ids(String list) {
        JsonArray ids = new JsonArray();
        for (String id : (list == null ? "" : list).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static void copy(Map<String, String> form, String key, JsonObject to) {
        if (form.containsKey(key)) {
            to.addProperty(key, form.get(key));
        }
    }

    private static JsonObject user(JsonObject holder) {
        return holder.getAsJsonObject("user_data");
    }

    private static JsonObject config(JsonObject helper) {
        return helper.getAsJsonObject("user_config");
    }

    private static JsonObject data(JsonObject service) {
        return service.getAsJsonObject("service_data");
    }

    private static Matcher match(String regex, String call) {
        Matcher m = Pattern.compile(regex).matcher(call);
        return m.matches() ? m : null;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static Reply reply(boolean success, String message) {
        return new Reply(success, message);
    }

    private static class Reply {
        private final JsonObject json = new JsonObject();

        Reply(boolean success, String message) {
            json.addProperty("success", success);
            json.addProperty("message", message);
        }

        Reply add(String key, JsonElement value) {
            json.add(key, value.deepCopy());
            return this;
        }

        JsonObject build() {
            return json;
        }
    }
}
