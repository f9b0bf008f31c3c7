// Part of the replacement for the app's REST server and the Correios CEP service (see StubServer):
// the in-memory state and what every call does with it. Not thread-safe by itself: StubServer
// holds the lock (synchronized on this object) around every call.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Backend {

    /** An error answer: the HTTP status and the Portuguese reason sent as {"message": ...}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ---- data (field names as in seed.json) ----
    static final class Seed {
        List<Branch> unidades = new ArrayList<>();
        List<Service> servicos = new ArrayList<>();
        List<Professional> profissionais = new ArrayList<>();
        List<Cep> ceps = new ArrayList<>();
        List<User> usuarios = new ArrayList<>();
    }

    static final class Branch { int idUnidade; String nome; }

    static final class Service {
        int idServico;
        String nome;
        int timenotificacaoagendaservico;
        List<Integer> unidades = new ArrayList<>();
    }

    static final class Workplace { int idServico; int idUnidade; }

    static final class Professional {
        int idProfissional;
        String nome, descricao, horaInicio, horaFinal, horaInicioIntervalo, horaFimIntervalo, foto;
        List<Workplace> atende = new ArrayList<>();

        boolean worksAt(int servico, int unidade) {
            return atende.stream().anyMatch(w -> w.idServico == servico && w.idUnidade == unidade);
        }
    }

    static final class Cep { String cep, logradouro, complemento, bairro, cidade, estado; }

    static final class User {
        int idUsuario, flagFacebook;
        String nome, email, dataNascimento, foto, cpf, cnpj, fonePessoal, foneComercial, cep, logradouro,
                numero, complemento, bairro, cidade, estado, idFacebook;
        String senha, idOneSignal;
        boolean pendente;
    }

    static final class Reservation {
        int idAgenda, idUsuario, idServico, idUnidade, idProfissional, inicio, fim, status = 1; // minutes of day
        LocalDate data;
    }

    /** The string fields of the user JSON, in output order (idUsuario first, flagFacebook last). */
    private static final String[] USER_TEXT_FIELDS = {"nome", "email", "dataNascimento", "foto", "cpf", "cnpj",
            "fonePessoal", "foneComercial", "cep", "logradouro", "numero", "complemento", "bairro", "cidade",
            "estado", "idFacebook"};
    /** What PUT usuarios/{id} may change. */
    private static final String[] PROFILE_FIELDS = {"nome", "email", "dataNascimento", "cpf", "cnpj",
            "fonePessoal", "foneComercial", "cep", "logradouro", "numero", "complemento", "bairro", "cidade", "estado"};
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd-MM-uuuu")
            .withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter ISO_DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd")
            .withResolverStyle(ResolverStyle.STRICT);
    private static final int SLOT_MINUTES = 30;

    private final Map<Integer, Branch> branches = new LinkedHashMap<>();
    private final Map<Integer, Service> services = new LinkedHashMap<>();
    private final Map<Integer, Professional> professionals = new LinkedHashMap<>();
    private final Map<String, Cep> ceps = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> confirmationCodes = new HashMap<>();
    private final Map<String, Integer> resetCodes = new HashMap<>();
    private final Map<Integer, Reservation> reservations = new LinkedHashMap<>();
    private final Map<String, String> lastMail = new HashMap<>();
    private final Map<String, String> lastCode = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1;
    private int nextReservationId = 1;

    /** Reads the seed from system property stub.seed, else stubs/server/seed.json (relative to the working dir). */
    static Backend fromSeedFile(Gson gson) {
        Path path = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"));
        try {
            return new Backend(gson.fromJson(new String(Files.readAllBytes(path), StandardCharsets.UTF_8), Seed.class));
        } catch (IOException e) {
            throw new UncheckedIOException("Não foi possível ler o seed " + path.toAbsolutePath(), e);
        }
    }

    Backend(Seed seed) {
        seed.unidades.forEach(b -> branches.put(b.idUnidade, b));
        seed.servicos.forEach(s -> services.put(s.idServico, s));
        seed.profissionais.forEach(p -> professionals.put(p.idProfissional, p));
        seed.ceps.forEach(c -> ceps.put(digits(c.cep), c));
        for (User u : seed.usuarios) {
            u.pendente = false;
            users.put(u.idUsuario, u);
            nextUserId = Math.max(nextUserId, u.idUsuario + 1);
        }
    }

    // ---- mailbox ----
    String lastMailTo(String email) { return email == null ? null : lastMail.get(key(email)); }

    String lastCodeFor(String email) { return email == null ? null : lastCode.get(key(email)); }

    private void mail(String to, String text, String code) {
        System.out.println("[mail] para " + to + ": " + text);
        System.out.flush();
        lastMail.put(key(to), text);
        lastCode.put(key(to), code);
    }

    // ---- accounts ----
    Integer userForToken(String token) { return token == null ? null : tokens.get(token.trim()); }

    JsonObject signUp(JsonObject b) {
        String email = trimToNull(str(b, "email"));
        String senha = str(b, "senha");
        if (email == null) throw new ApiError(400, "E-mail obrigatório!");
        checkEmail(email);
        if (senha == null || senha.isEmpty()) throw new ApiError(400, "Senha obrigatória!");
        if (userByEmail(email) != null) throw new ApiError(409, "E-mail já cadastrado!");
        User u = new User();
        u.idUsuario = nextUserId++;
        u.email = email;
        u.senha = senha;
        u.nome = str(b, "nome");
        u.idOneSignal = str(b, "idOneSignal");
        u.dataNascimento = str(b, "dataNascimento");
        u.cpf = str(b, "cpf");
        u.cnpj = str(b, "cnpj");
        u.fonePessoal = str(b, "fonePessoal");
        u.foneComercial = str(b, "foneComercial");
        u.pendente = true;
        users.put(u.idUsuario, u);
        String code = newCode();
        confirmationCodes.put(code, u.idUsuario);
        mail(email, "Seu código de confirmação é " + code, code);
        return message("Cadastro realizado! Enviamos um código de confirmação para " + email + ".");
    }

    JsonObject confirmSignUp(String code, String idOneSignal) {
        Integer id = code == null ? null : confirmationCodes.remove(code.trim());
        if (id == null || !users.containsKey(id)) throw new ApiError(404, "Código inválido!");
        User u = users.get(id);
        u.pendente = false;
        if (idOneSignal != null && !idOneSignal.isEmpty()) u.idOneSignal = idOneSignal;
        return message("Cadastro confirmado! Faça login para continuar.");
    }

    JsonObject login(JsonObject b) {
        String email = trimToNull(str(b, "email"));
        String senha = str(b, "senha");
        User u = email == null ? null : userByEmail(email);
        if (u == null || u.senha == null || !u.senha.equals(senha)) throw new ApiError(401, "E-mail ou senha inválidos!");
        if (u.pendente) throw new ApiError(403, "Cadastro não confirmado! Verifique seu e-mail.");
        return session(u, str(b, "idOneSignal"));
    }

    /** The Facebook service is not rebuilt: a non-empty token is taken as proof of the idFacebook. */
    JsonObject loginFacebook(JsonObject b) {
        String tokenFacebook = trimToNull(str(b, "tokenFacebook"));
        String idFacebook = trimToNull(str(b, "idFacebook"));
        if (tokenFacebook == null || idFacebook == null) throw new ApiError(401, "Login do Facebook inválido!");
        User u = users.values().stream().filter(x -> idFacebook.equals(x.idFacebook)).findFirst().orElse(null);
        if (u == null) {
            u = new User();
            u.idUsuario = nextUserId++;
            u.idFacebook = idFacebook;
            u.flagFacebook = 1;
            u.nome = str(b, "nome");
            users.put(u.idUsuario, u);
        }
        return session(u, str(b, "idOneSignal"));
    }

    private JsonObject session(User u, String idOneSignal) {
        if (idOneSignal != null && !idOneSignal.isEmpty()) u.idOneSignal = idOneSignal;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.idUsuario);
        return obj("usuario", userJson(u), "token", token);
    }

    JsonObject forgotPassword(JsonObject b) {
        String email = trimToNull(str(b, "email"));
        User u = email == null ? null : userByEmail(email);
        if (u == null) throw new ApiError(404, "E-mail não encontrado!");
        resetCodes.values().removeIf(id -> id == u.idUsuario); // only the newest code works
        String code = newCode();
        resetCodes.put(code, u.idUsuario);
        mail(u.email, "Seu código para criar uma nova senha é " + code, code);
        return message("Enviamos um código para " + u.email + ".");
    }

    JsonObject newPassword(JsonObject b) {
        String senha = str(b, "senha");
        String code = trimToNull(str(b, "codigo"));
        if (senha == null || senha.isEmpty()) throw new ApiError(400, "Senha obrigatória!");
        Integer id = code == null ? null : resetCodes.get(code);
        if (id == null || !users.containsKey(id)) throw new ApiError(404, "Código inválido!");
        resetCodes.remove(code);
        users.get(id).senha = senha;
        return message("Senha alterada com sucesso!");
    }

    JsonObject updateProfile(int userId, String idParam, JsonObject b) {
        if (!String.valueOf(userId).equals(idParam)) throw new ApiError(403, "Acesso negado!");
        User u = users.get(userId);
        Map<String, String> changes = new LinkedHashMap<>();
        for (String f : PROFILE_FIELDS) {
            String v = str(b, f);
            if (v != null) changes.put(f, v);
        }
        if (changes.containsKey("email")) {
            String email = changes.get("email").trim();
            checkEmail(email);
            User other = userByEmail(email);
            if (other != null && other != u) throw new ApiError(409, "E-mail já cadastrado!");
            changes.put("email", email);
        }
        changes.forEach((f, v) -> field(u, f, v));
        return message("Perfil atualizado com sucesso!");
    }

    JsonObject updatePhoto(int userId, JsonObject b) {
        String foto = str(b, "foto");
        if (foto == null || foto.trim().isEmpty()) throw new ApiError(400, "Foto inválida!");
        try {
            Base64.getDecoder().decode(foto.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "Foto inválida!");
        }
        users.get(userId).foto = foto;
        return message("Foto atualizada com sucesso!");
    }

    // ---- services, professionals, agenda ----
    JsonObject services() {
        JsonArray list = new JsonArray();
        for (Service s : services.values()) {
            JsonObject o = serviceJson(s);
            JsonArray us = new JsonArray();
            for (int idU : s.unidades) if (branches.containsKey(idU)) us.add(branchJson(branches.get(idU)));
            o.add("unidades", us);
            list.add(o);
        }
        return obj("servicos", list);
    }

    JsonObject professionals(String servico, String unidade) {
        Service s = serviceAndBranch(servico, unidade);
        int idU = toInt(unidade);
        JsonArray list = new JsonArray();
        for (Professional p : professionals.values()) if (p.worksAt(s.idServico, idU)) list.add(professionalJson(p));
        return obj("profissionais", list);
    }

    JsonObject agenda(String servico, String unidade, String profissional, String data) {
        LocalDate date = parseDate(data, ISO_DATE);
        Service s = serviceAndBranch(servico, unidade);
        Professional p = professionalAt(s, toInt(unidade), toInt(profissional));
        JsonArray list = new JsonArray();
        for (int[] slot : slots(p)) {
            boolean taken = reservationAt(p.idProfissional, date, slot[0]) != null;
            list.add(slotJson(slot[0], slot[1], !taken, s.timenotificacaoagendaservico));
        }
        return obj("horarios", list);
    }

    JsonObject createReservation(int userId, JsonObject b) {
        LocalDate date = parseDate(str(b, "dataInicial"), APP_DATE);
        String dataFinal = str(b, "dataFinal");
        if (dataFinal != null && !parseDate(dataFinal, APP_DATE).equals(date)) throw new ApiError(400, "Data inválida!");
        int idS = intField(b, "idServico"), idU = intField(b, "idUnidade"), idP = intField(b, "idProfissional");
        Service s = serviceAndBranch(String.valueOf(idS), String.valueOf(idU));
        Professional p = professionalAt(s, idU, idP);
        Integer start = minutes(str(b, "horaInicial"));
        String horaFinal = str(b, "horaFinal");
        Integer end = horaFinal == null ? (start == null ? null : start + SLOT_MINUTES) : minutes(horaFinal);
        boolean isSlot = start != null && end != null
                && slots(p).stream().anyMatch(x -> x[0] == start && x[1] == end);
        if (!isSlot) throw new ApiError(400, "Horário indisponível!");
        if (reservationAt(p.idProfissional, date, start) != null) throw new ApiError(409, "Horário já reservado!");
        Reservation r = new Reservation();
        r.idAgenda = nextReservationId++;
        r.idUsuario = userId;
        r.idServico = s.idServico;
        r.idUnidade = idU;
        r.idProfissional = p.idProfissional;
        r.data = date;
        r.inicio = start;
        r.fim = end;
        reservations.put(r.idAgenda, r);
        return message("Agendamento realizado com sucesso!");
    }

    JsonObject listReservations(int userId) {
        JsonArray list = new JsonArray();
        reservations.values().stream().filter(r -> r.idUsuario == userId)
                .sorted(Comparator.comparing((Reservation r) -> r.data).thenComparingInt(r -> r.inicio)
                        .thenComparingInt(r -> r.idAgenda))
                .forEach(r -> list.add(reservationJson(r)));
        return obj("agendamentos", list);
    }

    JsonObject deleteReservation(int userId, String id) {
        Reservation r = reservations.get(toInt(id));
        if (r == null || r.idUsuario != userId) throw new ApiError(404, "Agendamento não encontrado!");
        reservations.remove(r.idAgenda);
        return message("Agendamento cancelado!");
    }

    // ---- Correios ----
    JsonObject cep(String raw) {
        String cep = digits(raw);
        if (cep.length() != 8) throw new ApiError(400, "CEP inválido!");
        Cep c = ceps.get(cep);
        if (c == null) throw new ApiError(404, "CEP não encontrado!");
        return obj("logradouro", c.logradouro, "complemento", c.complemento, "bairro", c.bairro,
                "cidade", c.cidade, "estado", c.estado);
    }

    // ---- helpers ----
    private Service serviceAndBranch(String servico, String unidade) {
        Service s = services.get(toInt(servico));
        Integer idU = toInt(unidade);
        if (s == null || idU == null || !s.unidades.contains(idU) || !branches.containsKey(idU)) {
            throw new ApiError(404, "Serviço ou unidade não encontrados!");
        }
        return s;
    }

    private Professional professionalAt(Service s, int unidade, Integer idProfissional) {
        Professional p = idProfissional == null ? null : professionals.get(idProfissional);
        if (p == null || !p.worksAt(s.idServico, unidade)) throw new ApiError(404, "Profissional não encontrado!");
        return p;
    }

    /** The professional's 30-minute slots [start, end) in minutes of day, leaving out those overlapping the break. */
    private static List<int[]> slots(Professional p) {
        List<int[]> out = new ArrayList<>();
        Integer from = minutes(p.horaInicio), to = minutes(p.horaFinal);
        Integer breakFrom = minutes(p.horaInicioIntervalo), breakTo = minutes(p.horaFimIntervalo);
        if (from == null || to == null) return out;
        for (int s = from; s + SLOT_MINUTES <= to; s += SLOT_MINUTES) {
            int e = s + SLOT_MINUTES;
            boolean inBreak = breakFrom != null && breakTo != null && s < breakTo && e > breakFrom;
            if (!inBreak) out.add(new int[] {s, e});
        }
        return out;
    }

    private Reservation reservationAt(int idProfissional, LocalDate date, int start) {
        return reservations.values().stream()
                .filter(r -> r.idProfissional == idProfissional && r.data.equals(date) && r.inicio == start)
                .findFirst().orElse(null);
    }

    private JsonObject reservationJson(Reservation r) {
        Service s = services.get(r.idServico);
        String date = r.data.format(ISO_DATE);
        return obj("idAgenda", r.idAgenda, "servico", serviceJson(s), "unidade", branchJson(branches.get(r.idUnidade)),
                "profissional", professionalJson(professionals.get(r.idProfissional)),
                "dataInicial", date, "dataFinal", date, "horaInicial", hour(r.inicio), "horaFinal", hour(r.fim),
                "horario", slotJson(r.inicio, r.fim, false, s.timenotificacaoagendaservico), "status", r.status);
    }

    private static JsonObject serviceJson(Service s) { return obj("idServico", s.idServico, "nome", s.nome); }

    private static JsonObject branchJson(Branch b) { return obj("idUnidade", b.idUnidade, "nome", b.nome); }

    private static JsonObject professionalJson(Professional p) {
        return obj("idProfissional", p.idProfissional, "nome", p.nome, "descricao", p.descricao,
                "horaInicio", p.horaInicio, "horaFinal", p.horaFinal, "horaInicioIntervalo", p.horaInicioIntervalo,
                "horaFimIntervalo", p.horaFimIntervalo, "foto", p.foto);
    }

    private static JsonObject slotJson(int start, int end, boolean free, int reminder) {
        return obj("horaInicio", hour(start), "horaFinal", hour(end), "disponivel", free,
                "timenotificacaoagendaservico", reminder);
    }

    /** A JSON object from key, value pairs; null values are left out, as Gson does. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    /** The user as the app sees it: never the password, nulls left out. */
    private static JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("idUsuario", u.idUsuario);
        for (String f : USER_TEXT_FIELDS) {
            String v = field(u, f, null);
            if (v != null) o.addProperty(f, v);
        }
        o.addProperty("flagFacebook", u.flagFacebook);
        return o;
    }

    /** Reads (value == null) or writes one of the user's String fields by name. */
    private static String field(User u, String name, String value) {
        try {
            Field f = User.class.getDeclaredField(name);
            if (value != null) f.set(u, value);
            return (String) f.get(u);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private User userByEmail(String email) {
        String k = key(email);
        return users.values().stream().filter(u -> u.email != null && key(u.email).equals(k)).findFirst().orElse(null);
    }

    private String newCode() {
        String code;
        do {
            code = String.format("%06d", random.nextInt(1_000_000));
        } while (confirmationCodes.containsKey(code) || resetCodes.containsKey(code));
        return code;
    }

    private static void checkEmail(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "E-mail inválido!");
    }

    private static LocalDate parseDate(String s, DateTimeFormatter f) {
        if (s == null) throw new ApiError(400, "Data inválida!");
        try {
            return LocalDate.parse(s.trim(), f);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "Data inválida!");
        }
    }

    /** "HH:mm" or "HH:mm:ss" (whole minutes) to minutes of day; null if absent or malformed. */
    private static Integer minutes(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try {
            LocalTime t = LocalTime.parse(s.trim());
            return t.getSecond() == 0 && t.getNano() == 0 ? t.getHour() * 60 + t.getMinute() : null;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String hour(int minutes) { return String.format("%02d:%02d:00", minutes / 60, minutes % 60); }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw new ApiError(400, "Campo inválido: " + k);
        return e.getAsString();
    }

    /** A numeric field; absent counts as 0 (the app always sends these ints). */
    private static int intField(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null) return 0;
        JsonPrimitive p = o.getAsJsonPrimitive(k);
        Integer v = p.isNumber() && p.getAsDouble() == Math.rint(p.getAsDouble()) ? Integer.valueOf(p.getAsInt()) : toInt(s);
        if (v == null) throw new ApiError(400, "Campo inválido: " + k);
        return v;
    }

    private static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }

    private static String trimToNull(String s) { return s == null || s.trim().isEmpty() ? null : s.trim(); }

    private static String key(String email) { return email.trim().toLowerCase(java.util.Locale.ROOT); }

    static JsonObject message(String text) { return obj("message", text); }
}
