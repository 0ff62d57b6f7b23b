// HomeworkServer: a stand-in for the web service that the homework-help app
// (com.pellarex.homeworkhelpforphone) calls. The real service can't be had, so this one replaces
// it for local runs and tests. Plain JDK 17, no dependencies:
//   java stubs/server/HomeworkServer.java [--data DIR] [--seed FILE]
// It answers on port 82 for homework-service.example, service.example, appstore.example,
// images.example and app.example (stubs/hosts maps them to 127.0.0.1) and routes on the path
// alone. Users, homework, resources and busy locks live in memory; uploaded files are stored under
// DIR (default: a new temporary folder) and served back at the paths returned. The seed file
// (default stubs/server/seed.txt) holds the teacher accounts and the app-store record.

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class HomeworkServer {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final Duration LOCK_TIME = Duration.ofMinutes(30);
    static final String H = "/webservicehomework.asmx/", U = "/webserviceuser.asmx/";
    static final Set<String> LISTS = Set.of("listunanswerhomework", "listunanswerhomeworkbycourseid",
            "searchunanswerhomework", "listanswerhomework", "listanswerhomeworkbycourseid", "searchanswerhomework",
            "listrecommendanswerhomework", "listrecommendanswerhomeworkbycourseid", "searchrecommendhomework",
            "countunanswerhomework", "countunanswerhomeworkbycourseid", "countsearchunanswerhomework",
            "countanswerhomework", "countanswerhomeworkbycourseid", "countsearchanswerhomework",
            "countrecommendanswerhomework", "countrecommendanswerhomeworkbycourseid", "countsearchrecommendhomework");
    static final List<String> APP_KEYS = List.of("AppID", "AppName", "AppIconUrl", "DownloadUrl", "Description",
            "Version", "Keywords", "Size", "SizeString", "Developer", "Category", "Price", "Rating", "Score",
            "DeveloperID", "CategroyID", "BundleName");
    static final Set<String> APP_NUMBERS = Set.of("AppID", "Size", "Price", "Rating", "Score", "DeveloperID", "CategroyID");
    static final Map<String, String> TYPES = Map.of("jpg", "image/jpeg", "mp3", "audio/mpeg",
            "apk", "application/vnd.android.package-archive");

    static final ExecutorService POOL = Executors.newCachedThreadPool();
    static final Map<Integer, User> users = new TreeMap<>();
    static final Map<Integer, Homework> homework = new TreeMap<>();
    static final Map<Integer, Resource> resources = new TreeMap<>(); // ID order is upload order
    static final Map<String, Path> files = new HashMap<>(); // lower-case URL path -> stored file
    static final Map<String, Object> app = new LinkedHashMap<>();
    static Path data;
    static int nextUser = 1, nextHomework = 1, nextResource = 1, nextIcon = 1;

    static class User {
        int id;
        boolean teacher, gender = true, privilege = true;
        String login, password, email = "", realName = "", icon = "", course = "", grade = "", type = "",
                school = "", className = "", birthday = "1990-01-01T00:00:00";
    }

    static class Homework {
        int id, student, teacher, course, grade, ref, busyTeacher;
        String title;
        boolean complete, studentRead, recommended;
        LocalDateTime created = LocalDateTime.now(), answered, recommendedAt, busySince;
        Set<Integer> teacherRead = new LinkedHashSet<>();
    }

    static class Resource {
        int id, homework, type;
        boolean question;
        String name, content = "", url = "";
    }

    public static void main(String[] args) throws Exception {
        Path seed = null;
        for (int a = 0; a < args.length; a += 2) {
            if (a + 1 == args.length || !args[a].equals("--data") && !args[a].equals("--seed"))
                throw new IllegalArgumentException("usage: java HomeworkServer.java [--data DIR] [--seed FILE]");
            if (args[a].equals("--data")) data = Path.of(args[a + 1]);
            else seed = Path.of(args[a + 1]);
        }
        data = Files.createDirectories(data != null ? data : Files.createTempDirectory("homework-data"));
        if (seed == null) seed = Files.exists(Path.of("stubs/server/seed.txt")) ? Path.of("stubs/server/seed.txt")
                : Path.of(HomeworkServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                        .resolveSibling("seed.txt");
        loadSeed(seed);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 82), 0);
        http.createContext("/", HomeworkServer::handle);
        http.setExecutor(POOL);
        http.start();
        System.out.println("HomeworkServer ready on port 82");
    }

    /** Seed lines: "teacher|login|password|real name|course|grades|type|school|privilege" and "app|key|value". */
    static void loadSeed(Path seed) throws IOException {
        for (String k : APP_KEYS) app.put(k, APP_NUMBERS.contains(k) ? BigDecimal.ZERO : "");
        for (String line : Files.readAllLines(seed, UTF_8)) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            String[] f = line.trim().split("\\s*\\|\\s*", -1);
            if (f[0].equals("teacher") && f.length == 9) {
                User u = new User();
                u.teacher = true;
                u.login = f[1];
                u.password = f[2];
                u.realName = f[3];
                u.course = f[4];
                u.grade = f[5];
                u.type = f[6];
                u.school = f[7];
                u.privilege = Boolean.parseBoolean(f[8]);
                add(u);
            } else if (f[0].equals("app") && f.length == 3 && f[1].equals("File")) {
                Path file = seed.toAbsolutePath().resolveSibling(f[2]);
                String url = "/AppStore/" + file.getFileName();
                long size = Files.size(file);
                files.put(url.toLowerCase(Locale.ROOT), file);
                app.put("DownloadUrl", "http://appstore.example:82" + url);
                app.put("Size", size);
                app.put("SizeString", size < 1024 ? size + "B" : size < 1 << 20
                        ? String.format(Locale.ROOT, "%.1fKB", size / 1024.0)
                        : String.format(Locale.ROOT, "%.1fMB", size / 1048576.0));
            } else if (f[0].equals("app") && f.length == 3 && APP_KEYS.contains(f[1])) {
                app.put(f[1], APP_NUMBERS.contains(f[1]) ? new BigDecimal(f[2]) : f[2]);
            } else {
                throw new IllegalArgumentException("bad seed line: " + line);
            }
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            Object reply = null;
            if (ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("POST")) {
                synchronized (users) {
                    try {
                        reply = route(path, p);
                    } catch (Exception e) {
                        reply = fail(String.valueOf(e.getMessage()));
                    }
                }
            }
            if (reply instanceof Path file) {
                String name = file.getFileName().toString();
                ex.getResponseHeaders().set("Content-Type",
                        TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream"));
                ex.sendResponseHeaders(200, Files.size(file));
                Files.copy(file, ex.getResponseBody());
            } else if (reply != null) {
                byte[] body = json(reply).getBytes(UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        }
    }

    /** Returns the JSON envelope, a file to send, or null for 404. */
    static Object route(String path, Map<String, String> p) throws IOException {
        String op = path.startsWith(H) ? path.substring(H.length()) : path;
        if (LISTS.contains(op)) return list(op, p);
        switch (op) {
            case U + "login" -> {
                User u = byLogin(s(p, "userName"));
                return u != null && u.password.equals(s(p, "password")) ? ok(userJson(u)) : fail("用户名或者密码错误");
            }
            case U + "regist" -> {
                String login = s(p, "userName"), email = s(p, "email");
                if (login.isEmpty() || s(p, "password").isEmpty()) return fail("用户名和密码不能为空");
                if (byLogin(login) != null) return fail("用户名已经存在");
                if (!email.isEmpty() && users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(email)))
                    return fail("邮箱已注册");
                User u = new User();
                u.login = login;
                u.password = s(p, "password");
                u.email = email;
                u.realName = s(p, "realName");
                u.school = s(p, "school");
                u.type = s(p, "type");
                u.gender = b(p, "gender", true);
                u.birthday = birthday(s(p, "birthday"), u.birthday);
                add(u);
                return ok(userJson(u));
            }
            case U + "getuserinfobyid" -> {
                return ok(userJson(user(i(p, "userID"))));
            }
            case U + "updateuserinfo" -> {
                User u = byLogin(s(p, "userName"));
                if (u == null) return fail("用户不存在");
                u.realName = s(p, "realName");
                u.school = s(p, "school");
                u.grade = s(p, "grade");
                u.className = s(p, "className");
                u.course = s(p, "course");
                u.type = s(p, "type");
                if (!s(p, "iconUrl").isEmpty()) u.icon = s(p, "iconUrl");
                u.gender = b(p, "gender", u.gender);
                u.birthday = birthday(s(p, "birthday"), u.birthday);
                return ok(userJson(u));
            }
            case U + "updateusericon" -> {
                User u = byLogin(s(p, "UserName"));
                if (u == null) return fail("用户不存在");
                u.icon = store("/UserIcon/" + u.id + "_" + nextIcon++ + "." + extension(p, "jpg"), s(p, "Content"));
                return ok(u.icon);
            }
            case U + "checkprivilege" -> {
                return ok(privileges(user(i(p, "userID"))));
            }
            case "createhomework", "createadditionalhomework" -> {
                Homework h = new Homework();
                h.ref = op.equals("createhomework") ? 0 : hw(i(p, "refHomeworkID")).id;
                h.student = i(p, "studentID");
                h.course = i(p, "courseID");
                h.grade = i(p, "grade");
                h.title = s(p, "title");
                h.id = nextHomework++;
                homework.put(h.id, h);
                return ok(h.id);
            }
            case "completehomework" -> {
                hw(i(p, "ID")).complete = true;
                return ok(true);
            }
            case "answerhomework" -> {
                Homework h = hw(i(p, "ID"));
                h.teacher = user(i(p, "TeacherID")).id;
                h.answered = LocalDateTime.now();
                h.studentRead = false;
                h.busyTeacher = 0;
                return ok(true);
            }
            case "updatehomework" -> {
                Homework h = hw(i(p, "ID"));
                h.course = i(p, "CourseID");
                h.title = s(p, "Title");
                return ok(true);
            }
            case "deletehomework" -> {
                int id = i(p, "id");
                homework.remove(id);
                for (Resource r : List.copyOf(resources.values()))
                    if (r.homework == id) delete(r);
                return ok(true);
            }
            case "gethomeworkbyid" -> {
                return ok(homeworkJson(hw(i(p, "ID"))));
            }
            case "recommendhomework" -> {
                Homework h = hw(i(p, "id"));
                h.recommended = true;
                h.recommendedAt = LocalDateTime.now();
                return ok(true);
            }
            case "readstudenthomework" -> {
                Homework h = hw(i(p, "homeworkID"));
                if (h.student == i(p, "studentID")) h.studentRead = true;
                return ok(true);
            }
            case "readteacherhomework" -> {
                hw(i(p, "homeworkID")).teacherRead.add(i(p, "teacherID"));
                return ok(true);
            }
            case "checkhomeworkisbusying" -> {
                Homework h = hw(i(p, "homeworkID"));
                int teacher = i(p, "teacherID");
                LocalDateTime now = LocalDateTime.now();
                if (h.busyTeacher != 0 && h.busyTeacher != teacher && h.busySince.plus(LOCK_TIME).isAfter(now))
                    return ok(1);
                h.busyTeacher = teacher;
                h.busySince = now;
                return ok(0);
            }
            case "changehomeworkbusystate" -> {
                Homework h = hw(i(p, "homeworkID"));
                if (!b(p, "state", false)) h.busyTeacher = 0;
                return ok(1);
            }
            case "listhistoryhomework" -> {
                LinkedList<Object> history = new LinkedList<>();
                for (Homework h = homework.get(hw(i(p, "homeworkID")).ref); h != null; h = homework.get(h.ref))
                    history.addFirst(homeworkJson(h));
                return ok(history);
            }
            case "createresource" -> {
                Resource r = new Resource();
                r.homework = hw(i(p, "HomeworkID")).id;
                r.type = i(p, "Type");
                r.question = b(p, "IsQuestion", false);
                r.name = s(p, "Name");
                r.id = nextResource++;
                if (r.type == 1) r.content = s(p, "Content");
                else r.url = store("/HomeworkResource/" + r.homework + "/" + r.id + "."
                        + extension(p, r.type == 2 ? "jpg" : "mp3"), s(p, "Content"));
                resources.put(r.id, r);
                return ok(r.id);
            }
            case "updateresource" -> {
                Resource r = resources.get(i(p, "ID"));
                if (r == null) return fail("资源不存在");
                r.name = s(p, "Name");
                return ok(true);
            }
            case "deleteresource" -> {
                Resource r = resources.get(i(p, "ID"));
                if (r != null) delete(r);
                return ok(true);
            }
            case "listresource" -> {
                int id = i(p, "homeworkID");
                return ok(resources.values().stream().filter(r -> r.homework == id).map(HomeworkServer::resourceJson).toList());
            }
            case "/webserviceappstore.asmx/getitembybundlename" -> {
                String bundle = s(p, "bundleName");
                return !bundle.isEmpty() && bundle.equals(app.get("BundleName")) ? ok(app) : fail("没有找到该应用");
            }
            default -> {
                return files.get(path);
            }
        }
    }

    /** The nine lists and nine counts: complete homework, newest of each follow-up chain, filtered. */
    static Object list(String op, Map<String, String> p) {
        char kind = op.contains("unanswer") ? 'U' : op.contains("recommend") ? 'R' : 'A';
        int user = i(p, p.containsKey("userid") ? "userID" : "studentID", -1);
        int course = i(p, "courseID", -1), grade = i(p, "grade", -1);
        String keyword = s(p, "keyword").toLowerCase(Locale.ROOT);
        User who = users.get(user);
        boolean byTeacher = kind == 'A' && who != null && who.teacher;
        Set<Integer> followed = homework.values().stream().filter(h -> h.complete).map(h -> h.ref).collect(Collectors.toSet());
        List<Homework> rows = homework.values().stream()
                .filter(h -> h.complete && !followed.contains(h.id))
                .filter(h -> kind == 'U' ? h.teacher == 0 : h.teacher != 0 && (kind == 'A' || h.recommended))
                .filter(h -> kind == 'R' || user == -1 || (byTeacher ? h.teacher : h.student) == user)
                .filter(h -> (course == -1 || h.course == course) && gradeMatches(grade, h.grade))
                .filter(h -> keyword.isEmpty() || searchText(h).contains(keyword))
                .sorted(Comparator.comparing((Homework h) -> kind == 'U' ? h.created : kind == 'A' ? h.answered : h.recommendedAt)
                        .thenComparing(h -> h.id).reversed())
                .toList();
        if (op.startsWith("count")) return ok(rows.size());
        int start = Math.max(i(p, "startIndex"), 1), end = Math.min(i(p, "endIndex"), rows.size());
        List<Object> page = new ArrayList<>();
        for (int position = start; position <= end; position++) page.add(homeworkJson(rows.get(position - 1)));
        return ok(page);
    }

    /** 101/102/103 stand for grades 1-6/7-9/10-12; a filter below 1 (-1 all, -100 unknown) does not filter. */
    static boolean gradeMatches(int filter, int grade) {
        int low = filter == 101 ? 1 : filter == 102 ? 7 : filter == 103 ? 10 : filter;
        int high = filter == 101 ? 6 : filter == 102 ? 9 : filter == 103 ? 12 : filter;
        return filter < 1 || grade == filter || grade >= low && grade <= high;
    }

    static String searchText(Homework h) {
        return resources.values().stream().filter(r -> r.homework == h.id && r.type == 1 && r.question)
                .map(r -> r.content).collect(Collectors.joining("\n", h.title + "\n", "")).toLowerCase(Locale.ROOT);
    }

    static void add(User u) {
        u.id = nextUser++;
        users.put(u.id, u);
    }

    static User byLogin(String login) {
        return users.values().stream().filter(u -> u.login.equals(login)).findFirst().orElse(null);
    }

    static User user(int id) {
        User u = users.get(id);
        if (u == null) throw new IllegalArgumentException("用户不存在");
        return u;
    }

    static Homework hw(int id) {
        Homework h = homework.get(id);
        if (h == null) throw new IllegalArgumentException("问题不存在");
        return h;
    }

    static void delete(Resource r) throws IOException {
        resources.remove(r.id);
        Path file = files.remove(r.url.toLowerCase(Locale.ROOT));
        if (file != null) Files.deleteIfExists(file);
    }

    /** Decodes Base64 leniently (line breaks, URL-safe alphabet, '+' turned into ' ') and stores it at url. */
    static String store(String url, String base64) throws IOException {
        Path file = data.resolve(url.substring(1));
        Files.createDirectories(file.getParent());
        Files.write(file, Base64.getMimeDecoder().decode(base64.replace(' ', '+').replace('-', '+').replace('_', '/')));
        files.put(url.toLowerCase(Locale.ROOT), file);
        return url;
    }

    static String extension(Map<String, String> p, String fallback) {
        String e = s(p, "Extention").replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.ROOT);
        return e.isEmpty() ? fallback : e;
    }

    static String birthday(String text, String old) {
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text).atStartOfDay().format(TIME);
        } catch (RuntimeException e) {
            return old;
        }
    }

    static String name(int id) {
        User u = users.get(id);
        return u == null ? "" : u.realName;
    }

    static List<Object> privileges(User u) {
        return u.teacher ? List.of(map("PrivilegeAccessFlag", "HomeWork", "PrivilegeOperation", u.privilege)) : List.of();
    }

    static Map<String, Object> userJson(User u) {
        Map<String, Object> m = map("UserID", u.id, "TeacherOrStudent", u.teacher, "RealName", u.realName,
                "IconUrl", u.icon, "Course", u.course, "Grade", u.grade, "Type", u.type, "School", u.school,
                "Class", u.className, "Gender", u.gender, "Birthday", u.birthday);
        if (u.teacher) m.put("UserPrivilege", privileges(u));
        return m;
    }

    static Map<String, Object> homeworkJson(Homework h) {
        return map("ID", h.id, "TeacherID", h.teacher, "StudentID", h.student, "TeacherName", name(h.teacher),
                "StudentName", name(h.student), "CreatedDateTime", h.created.format(TIME),
                "AnswerDateTime", h.answered == null ? "" : h.answered.format(TIME), "Title", h.title,
                "RankNumber", 0, "CourseID", h.course, "Grade", h.grade, "StudentIsRead", h.studentRead,
                "HasAdditinalHomework", homework.containsKey(h.ref),
                "TeacherReadList", h.teacherRead.stream().map(String::valueOf).collect(Collectors.joining(",")));
    }

    static Map<String, Object> resourceJson(Resource r) {
        return map("ID", r.id, "HomeworkID", r.homework, "Name", r.name, "Type", r.type, "IsQuestion", r.question,
                "Content", r.type == 1 ? r.content : "", "URL", r.url);
    }

    static Map<String, Object> ok(Object data) {
        return map("Success", true, "Error", "", "Data", data);
    }

    static Map<String, Object> fail(String error) {
        return map("Success", false, "Error", error, "Data", null);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        return m;
    }

    static String json(Object o) {
        if (o == null || o instanceof Boolean || o instanceof Number) return String.valueOf(o);
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    /** Adds the pairs of a query string or form body, decoded as UTF-8, under lower-case names. */
    static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            p.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT),
                    eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A parameter's text; missing or the text "null" (how the app writes a null) gives "". */
    static String s(Map<String, String> p, String name) {
        String v = p.getOrDefault(name.toLowerCase(Locale.ROOT), "");
        return v.equals("null") ? "" : v;
    }

    static int i(Map<String, String> p, String name, Integer fallback) {
        String v = s(p, name).trim();
        try {
            return v.isEmpty() && fallback != null ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("参数错误: " + name + "=" + v);
        }
    }

    static int i(Map<String, String> p, String name) {
        return i(p, name, null);
    }

    static boolean b(Map<String, String> p, String name, boolean fallback) {
        String v = s(p, name).trim();
        return v.isEmpty() ? fallback : v.equalsIgnoreCase("true");
    }
}
