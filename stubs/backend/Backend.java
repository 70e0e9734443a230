// A stand-in for the nursing college backend (https://<host>/app_service/nursing/...) that the staff
// app com.lanronia.periiguruNursing talks to, used in tests and local runs. Not the real service.
// Run from the repository root:  java stubs/backend/Backend.java [port]   (default 443, or -Dbackend.port)
// It serves HTTPS on 127.0.0.1 with stubs/backend/keystore.p12 (password changeit, or -Dbackend.storepass).
// The app JVM needs: -Djdk.net.hosts.file=stubs/backend/hosts
//   -Djavax.net.ssl.trustStore=stubs/backend/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
// Data comes from seed.json next to this file (-Dbackend.dir, -Dbackend.seed override); writes live in
// memory until the process ends. Every reply is HTTP 200; errors and unknown paths answer "fail".
// JSON replies are compact and never contain ')': the callers keep only the text after the last ')',
// so the writer escapes it as \u0029.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's POST endpoints from static maps that load fills from the seed JSON, so load
 * has to run before the server starts taking requests. main builds the TLS context from the PKCS12
 * keystore, binds the HTTPS server and sends each request to exchange. For a known staff or
 * student id, exchange answers photos/<id>.png with a generated PNG; every other path goes to
 * route. route is synchronized, so handlers on the pool threads read and change the shared maps
 * one at a time, and its hand-written parser and writer turn bodies into maps and lists and
 * replies back into text.
 */
public class Backend {
    static final String BASE = "/app_service/nursing/";
    static final String NO_STUDENT = "{\"student\":[]}";
    static final String[] STUDENT_KEYS = {"student_id", "student_name", "applicationnumber", "annauniv_regno",
            "rollno", "classid", "batch", "gender", "roll_out_reason", "fees_due", "roll_out_allowed"};
    static final String[] PROFILE_KEYS = {"student_id", "student_name", "applicationnumber", "annauniv_regno", "gender",
            "stud_contact_no", "email_id", "class_name", "father_name", "father_number", "mother_name", "mother_number",
            "blood_group", "dateofbirth", "address"};
    static final String[] TOPIC_KEYS = {"topic_id", "sub_id", "sub_name", "class_id", "class_name", "staff_id", "unit_no",
            "ass_topic", "ass_date", "ass_submission_date", "test_topic", "test_date"};
    static final String[] HOUR_NAMES = {"first_hour", "second_hour", "third_hour", "fourth_hour", "fifth_hour",
            "sixth_hour", "seventh_hour", "eighth_hour", "nineth_hour", "tenth_hour"};
    static final Set<String> ATTENDED = Set.of("1", "3", "4"); // present, OD, late count as attended
    static final Map<String, String> TEST_STATUS = Map.of("P", "Pass", "F", "Fail", "A", "Absent", "W", "Waived");
    static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:\\s.*)?");

    // ---- state: seed plus everything written since start ----
    static Map<String, Map<String, Object>> staff, classes, subjects, students;
    static Map<String, Object> exams;
    static List<Map<String, Object>> topics;
    static final Map<String, Map<String, List<Map<String, Object>>>> records = new HashMap<>(); // topic -> student -> rows
    static final Map<String, TreeMap<String, TreeMap<Integer, String>>> att = new HashMap<>(); // student -> date -> hour -> status
    static final Map<String, Map<String, Object>> reports = new HashMap<>(); // "staff|date" -> faculty report row
    static int topicCounter;

    public static void main(String[] args) throws Exception {
        long start = System.nanoTime();
        System.setProperty("java.awt.headless", "true");
        Path dir = Path.of(System.getProperty("backend.dir", sourceDir()));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 443);
        load(Files.readString(dir.resolve(System.getProperty("backend.seed", "seed.json"))));
        char[] pass = System.getProperty("backend.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("keystore.p12"))) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Backend::exchange);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.printf("Backend ready on https://127.0.0.1:%d%s (%d ms)%n", port, BASE, (System.nanoTime() - start) / 1_000_000);
    }

    /** The folder holding this source file (java Backend.java) or compiled classes; else stubs/backend. */
    static String sourceDir() {
        try {
            Path p = Path.of(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (!Files.isDirectory(p)) p = p.getParent();
            if (Files.exists(p.resolve("seed.json"))) return p.toString();
        } catch (Exception ignored) { }
        return "stubs/backend";
    }

    static void exchange(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath(), name = path.startsWith(BASE) ? path.substring(BASE.length()) : "";
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String id = name.startsWith("photos/") && name.endsWith(".png") ? name.substring(7, name.length() - 4) : null;
            byte[] out;
            if (id != null && (staff.containsKey(id) || students.containsKey(id))) {
                out = png(id);
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                String reply;
                try { reply = route(name, body); } catch (RuntimeException e) { reply = "fail"; }
                out = reply.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
            }
            System.out.printf("%s %s -> %d bytes%n", ex.getRequestMethod(), path, out.length);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (IOException e) {
            System.err.println("exchange failed: " + e);
        }
    }

    /** A 64x64 square whose colour derives from the id. */
    static byte[] png(String id) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, id.hashCode() & 0x7F7F7F | 0x404040);
        img.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    // ---- seed ----
    static void load(String text) {
        Map<String, Object> seed = obj(parse(text));
        staff = index(seed.get("staff"), "staff_id");
        classes = index(seed.get("classes"), "class_id");
        subjects = index(seed.get("subjects"), "subject_id");
        students = index(seed.get("students"), "student_id");
        exams = obj(seed.get("exams"));
        topics = new ArrayList<>(index(seed.get("topics"), "topic_id").values());
        for (Map<String, Object> t : topics) {
            t.put("sub_name", g(subjects.get(g(t, "sub_id")), "subject_name"));
            t.put("class_name", g(classes.get(g(t, "class_id")), "class_name"));
            obj(t.getOrDefault("records", Map.of())).forEach((stud, statuses) -> list(statuses).forEach(st ->
                    rows(g(t, "topic_id"), stud).add(m("stud_status", s(st), "stud_mark", "NA", "ass_times", ""))));
            topicCounter = Math.max(topicCounter, Integer.parseInt("0" + g(t, "topic_id").replaceAll("\\D", "")));
        }
        for (Map<String, Object> st : students.values()) {
            for (Object row : list(st.get("att"))) {
                List<Object> a = list(row);
                String hours = s(a.get(2)), date = relative(a.get(0), a.get(1));
                for (int h = 0; h < hours.length(); h++) mark(g(st, "student_id"), date, h + 1, hours.substring(h, h + 1));
            }
            st.put("tests", list(st.get("tests")).stream().map(o -> { Map<String, Object> t = obj(o);
                return m("date", relative(t.get("m"), t.get("d")), "status", g(t, "status"), "mark", g(t, "mark")); }).toList());
        }
    }

    /** Day d of the month that is `months` away from the current one (clamped to the month's length). */
    static String relative(Object months, Object d) {
        LocalDate first = LocalDate.now().withDayOfMonth(1).plusMonths(Integer.parseInt(s(months)));
        return first.withDayOfMonth(Math.min(Integer.parseInt(s(d)), first.lengthOfMonth())).toString();
    }

    static Map<String, Map<String, Object>> index(Object rows, String key) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (Object r : list(rows)) out.put(g(obj(r), key), obj(r));
        return out;
    }

    static void mark(String student, String date, int hour, String status) {
        att.computeIfAbsent(student, k -> new TreeMap<>()).computeIfAbsent(date, k -> new TreeMap<>()).put(hour, status);
    }

    static List<Map<String, Object>> rows(String topic, String student) {
        return records.computeIfAbsent(topic, k -> new HashMap<>()).computeIfAbsent(student, k -> new ArrayList<>());
    }

    // ---- endpoints ----
    static synchronized String route(String name, String body) {
        Map<String, Object> q = obj(parse(body));
        switch (name) {
            case "login_test.php": {
                Map<String, Object> st = staff.get(g(q, "user"));
                if (st == null || !g(st, "password").equals(g(q, "password"))) return "fail";
                String ids = g(st, "class_id_hod");
                return json(m("staff_id", g(st, "staff_id"), "staff_name", g(st, "staff_name"), "user_type", g(st, "user_type"),
                        "class_id_hod", ids, "class_name_hod", Arrays.stream(ids.split(",")).filter(c -> !c.isEmpty())
                                .map(c -> g(classes.get(c), "class_name")).collect(Collectors.joining(",")),
                        "photo_url", photoUrl(g(st, "staff_id")), "placement", g(st, "placement"), "old_attendance", g(st, "old_attendance")));
            }
            case "change_pass.php": {
                Map<String, Object> st = staff.get(g(q, "staff_id"));
                if (st == null || !g(st, "password").equals(g(q, "old_password"))) return "Old Password is wrong";
                if (g(q, "new_password").isEmpty()) return "fail";
                st.put("password", g(q, "new_password"));
                return "Password Changed Successfully";
            }
            case "class.php": {
                String uid = g(q, "uid");
                List<Map<String, Object>> subs = subjects.values().stream().filter(x -> g(x, "staff_id").equals(uid)).toList();
                if (subs.isEmpty()) return "{\"staff_details\":[]}";
                Function<Function<Map<String, Object>, String>, String> join = f -> subs.stream().map(f).collect(Collectors.joining(","));
                return json(m("staff_details", List.of(m("class_name", join.apply(x -> g(classes.get(g(x, "class_id")), "class_name")),
                        "subject_name", join.apply(x -> g(x, "subject_name")), "class_id", join.apply(x -> g(x, "class_id")),
                        "subject_id", join.apply(x -> g(x, "subject_id")), "subject_type", join.apply(x -> g(x, "subject_type")),
                        "hostel_type", g(staff.get(uid), "hostel_type"), "bus_no", g(staff.get(uid), "bus_no")))));
            }
            case "students.php": {
                Map<String, Object> c = classes.get(g(q, "class_id"));
                if (c == null) return NO_STUDENT;
                String batch = g(q, "batch"), date = day(g(q, "date"));
                int hour = q.get("hour") == null ? 1 : (int) Double.parseDouble(g(q, "hour"));
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> st : students.values()) {
                    if (!g(st, "classid").equals(g(c, "class_id")) || !(batch.isEmpty() || batch.equals("0") || batch.equals(g(st, "batch")))) continue;
                    Map<String, Object> r = pick(st, STUDENT_KEYS);
                    r.put("att_status", att.getOrDefault(g(st, "student_id"), new TreeMap<>()).getOrDefault(date, new TreeMap<>()).getOrDefault(hour, "1"));
                    list.add(r);
                }
                if (list.isEmpty()) return NO_STUDENT;
                List<Object> slots = list(c.get("hour")).stream().map(h -> { Map<String, Object> sb = subjects.get(s(h));
                    return (Object) m("subject_id", g(sb, "subject_id"), "subject_name", g(sb, "subject_name"), "staff_id", g(sb, "staff_id"),
                            "staff_name", g(staff.get(g(sb, "staff_id")), "staff_name"), "type", g(sb, "subject_type")); }).toList();
                return json(m("class_hour", c.get("class_hour"), "hour", slots, "student", list));
            }
            case "db_insert.php": {
                List<Object[]> marks = new ArrayList<>();
                for (Object o : data(q, "data")) {
                    Map<String, Object> r = obj(o);
                    String stud = g(r, "stud_id"), status = g(r, "stud_status");
                    int hour = Integer.parseInt(g(r, "class_hour"));
                    if (stud.isEmpty() || status.isEmpty() || hour < 1 || hour > 10) return "fail";
                    marks.add(new Object[]{stud, day(g(r, "class_date")), hour, status});
                }
                marks.forEach(a -> mark((String) a[0], (String) a[1], (Integer) a[2], (String) a[3]));
                return "success";
            }
            case "ass_master.php": case "test_master.php": {
                String sid = g(q, "staff_id"), skip = name.startsWith("test") ? "1" : "2"; // type 1 = assignment only, 2 = test only
                return json(m("assignment_topics", topics.stream().filter(t -> g(t, "staff_id").equals(sid) && !g(t, "type").equals(skip))
                        .map(t -> pick(t, TOPIC_KEYS)).toList()));
            }
            case "ass_create.php": {
                List<Map<String, Object>> made = new ArrayList<>();
                for (Object o : data(q, "data")) {
                    Map<String, Object> r = obj(o);
                    String type = List.of("1", "2").contains(g(r, "type")) ? g(r, "type") : "0";
                    boolean ass = !type.equals("2"), test = !type.equals("1");
                    if (g(r, "class_id").isEmpty() || g(r, "subject_id").isEmpty() || g(r, "staff_id").isEmpty()) return "fail";
                    made.add(m("topic_id", "T" + (topicCounter + made.size() + 1), "type", type, "class_id", g(r, "class_id"),
                            "class_name", g(r, "class_name"), "sub_id", g(r, "subject_id"), "sub_name", g(r, "subject"),
                            "staff_id", g(r, "staff_id"), "staff_resp", g(r, "staff_resp"), "unit_no", g(r, "unit_no"),
                            "ass_topic", ass ? g(r, "assignment_topic") : "", "ass_date", ass ? nd(g(r, "assignment_date")) : "",
                            "ass_submission_date", ass ? nd(g(r, "submission_date")) : "",
                            "test_topic", test ? g(r, "test_question") : "", "test_date", test ? nd(g(r, "test_date")) : ""));
                }
                topicCounter += made.size();
                topics.addAll(made);
                return "success";
            }
            case "ass_class_list.php": {
                Map<String, Object> c = classes.get(g(q, "class_id"));
                if (c == null) return NO_STUDENT;
                String d = nd(g(q, "ass_date"));
                String topic = topics.stream().filter(t -> g(t, "class_id").equals(g(c, "class_id")) && g(t, "sub_id").equals(g(q, "sub_id"))
                                && g(t, "staff_id").equals(g(q, "staff_id")) && List.of(g(t, "ass_submission_date"), g(t, "ass_date"), g(t, "test_date")).contains(d))
                        .map(t -> g(t, "topic_id")).findFirst().orElse("");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> st : students.values()) {
                    if (!g(st, "classid").equals(g(c, "class_id"))) continue;
                    List<Map<String, Object>> done = records.getOrDefault(topic, Map.of()).getOrDefault(g(st, "student_id"), List.of());
                    Map<String, Object> r = pick(st, "student_id", "student_name", "applicationnumber", "annauniv_regno", "rollno", "classid");
                    Map<String, Object> last = done.isEmpty() ? Map.of() : done.get(done.size() - 1);
                    r.putAll(m("times", "" + done.size(), "topic_id", topic, "status", g(last, "stud_status"), "mark", g(last, "stud_mark")));
                    list.add(r);
                }
                return list.isEmpty() ? NO_STUDENT : json(m("student", list));
            }
            case "db_assignment_update.php": {
                List<Map<String, Object>> rs = data(q, "data").stream().map(Backend::obj).toList();
                for (Map<String, Object> r : rs)
                    if (g(r, "stud_id").isEmpty() || topics.stream().noneMatch(t -> g(t, "topic_id").equals(g(r, "topic_id")))) return "fail";
                for (Map<String, Object> r : rs) {
                    Map<String, Object> row = pick(r, "stud_status", "stud_mark", "ass_times", "ass_date", "ass_creation_date", "staff_id", "sub_id", "class_id");
                    row.put("ass_date", nd(g(r, "ass_date")));
                    rows(g(r, "topic_id"), g(r, "stud_id")).add(row);
                }
                return "success";
            }
            case "advisorlist.php": {
                String sid = g(q, "staff_id");
                return json(m("student", students.values().stream().filter(st -> !sid.isEmpty() && g(st, "advisor").equals(sid))
                        .map(st -> pick(st, "student_id", "student_name", "applicationnumber", "annauniv_regno")).toList()));
            }
            case "rfid_info.php": {
                Map<String, Object> st = students.get(g(q, "student_id"));
                if (st == null) return "null";
                Map<String, Object> r = m("photo_url", photoUrl(g(st, "student_id")));
                r.putAll(pick(st, PROFILE_KEYS));
                r.put("class_name", g(classes.get(g(st, "classid")), "class_name"));
                Set<String> ex = obj(st.getOrDefault("marks", Map.of())).keySet();
                r.put("exam_type_id", String.join(",", ex));
                r.put("exam_type_name", ex.stream().map(e -> g(exams, e)).collect(Collectors.joining(",")));
                return json(r);
            }
            case "faculty_activity.php": {
                String uid = g(q, "uid"), d = day(g(q, "date"));
                if (!staff.containsKey(uid)) return "fail";
                Map<String, Object> rep = reports.get(uid + "|" + d);
                long hours = classes.values().stream().flatMap(c -> list(c.get("hour")).stream())
                        .filter(h -> g(subjects.get(s(h)), "staff_id").equals(uid)).count();
                Map<String, Object> r = m("staff_id", uid, "activity_date", d, "class_hour", "" + hours);
                for (String k : new String[]{"morning_duty", "pre_lunch", "test", "lunch", "post_lunch"})
                    r.put(k, rep == null || g(rep, k).isEmpty() ? "0" : g(rep, k));
                // hourN = chosen activity (desc_hour_N), hourN_desc = remark (report_hour_N). A fresh day sends the
                // text "null": the spinner finds no such entry (position -1, submit shown), the remark shows empty.
                Function<String, String> v = k -> rep == null ? "null" : g(rep, k);
                for (int i = 1; i <= 5; i++) r.putAll(m("hour" + i, v.apply("desc_hour_" + i), "hour" + i + "_desc", v.apply("report_hour_" + i)));
                r.putAll(m("stay_back", v.apply("desc_stayback"), "stayback_desc", v.apply("report_stayback")));
                return json(r);
            }
            case "faculty_activity_process.php": {
                Map<String, Object> r = obj(data(q, "Faculty").get(0));
                if (!staff.containsKey(g(r, "staff_id"))) return "fail";
                reports.put(g(r, "staff_id") + "|" + day(g(r, "date")), r);
                return "success";
            }
            case "students_corner/marks.php": {
                Map<String, Object> st = student(q);
                List<Object> rows = list(obj(st == null ? Map.of() : st.getOrDefault("marks", Map.of())).get(g(q, "exam_id")));
                return json(rows.stream().map(o -> { List<Object> a = list(o); Map<String, Object> sb = subjects.get(s(a.get(0)));
                    return m("subject_id", s(a.get(0)), "subject_name", g(sb, "subject_name"), "subject_type", g(sb, "subject_type"),
                            "mark", s(a.get(1)), "subject_reg", a.size() > 2 ? s(a.get(2)) : "Regular"); }).toList());
            }
        }
        if (!name.startsWith("students_corner/")) return "fail";
        Map<String, Object> st = student(q); // the remaining students_corner lists
        if (st == null) return name.endsWith("arrear_details.php") ? "null" : "[]";
        switch (name) {
            case "students_corner/student_fee.php": return json(list(st.get("fees")));
            case "students_corner/student_disp.php": return json(list(st.get("disp")));
            case "students_corner/student_comm.php": return json(list(st.get("comm")));
            case "students_corner/arrear_details.php": {
                Map<String, Object> marks = obj(st.getOrDefault("marks", Map.of()));
                if (marks.isEmpty()) return "null";
                return json(marks.entrySet().stream().map(e -> m("exam_id", e.getKey(), "exam_name", g(exams, e.getKey()),
                        "arrear_count", "" + list(e.getValue()).stream().filter(a -> Set.of("U", "RA").contains(s(list(a).get(1)))).count())).toList());
            }
            case "students_corner/test_cal.php": {
                List<Map<String, Object>> tests = new ArrayList<>();
                list(st.get("tests")).forEach(t -> tests.add(obj(t)));
                for (Map<String, Object> t : topics)
                    for (Map<String, Object> r : records.getOrDefault(g(t, "topic_id"), Map.of()).getOrDefault(g(st, "student_id"), List.of()))
                        if (g(r, "ass_times").equals("-1")) tests.add(m("date", g(r, "ass_date").isEmpty() ? g(t, "test_date") : g(r, "ass_date"),
                                "status", TEST_STATUS.getOrDefault(g(r, "stud_status"), g(r, "stud_status")), "mark", g(r, "stud_mark")));
                tests.sort(Comparator.comparing(t -> g(t, "date")));
                return json(tests);
            }
            case "students_corner/attendance_cal.php": {
                TreeMap<String, TreeMap<Integer, String>> days = att.getOrDefault(g(st, "student_id"), new TreeMap<>());
                long marked = days.values().stream().mapToLong(TreeMap::size).sum();
                long present = days.values().stream().flatMap(h -> h.values().stream()).filter(ATTENDED::contains).count();
                String per = "" + (marked == 0 ? 0 : present * 100 / marked);
                int classHour = Integer.parseInt("0" + g(classes.get(g(st, "classid")), "class_hour"));
                List<Object> out = new ArrayList<>();
                days.forEach((date, hours) -> {
                    int n = Math.max(classHour, hours.lastKey());
                    Map<String, Object> r = new LinkedHashMap<>();
                    for (int h = 1; h <= 10; h++) r.put(HOUR_NAMES[h - 1], h <= n ? hours.getOrDefault(h, "") : "");
                    r.putAll(m("att_date", date, "att_per", per, "class_hour", "" + n));
                    out.add(r);
                });
                return json(out);
            }
            default: return "fail";
        }
    }

    static Map<String, Object> student(Map<String, Object> q) {
        Map<String, Object> st = students.get(g(q, "student_id"));
        if (st != null || g(q, "stud_id").isEmpty()) return st;
        return students.values().stream().filter(x -> g(x, "applicationnumber").equals(g(q, "stud_id"))).findFirst().orElse(null);
    }

    static List<Object> data(Map<String, Object> q, String key) {
        if (!(q.get(key) instanceof List<?> l) || l.isEmpty()) throw new IllegalArgumentException("no " + key);
        return list(l);
    }

    static String photoUrl(String id) { return "https://app.example" + BASE + "photos/" + id + ".png"; }

    /** yyyy-M-d (optionally followed by a time) becomes yyyy-MM-dd; anything else is kept as is. */
    static String nd(String d) {
        Matcher x = DATE.matcher(d.trim());
        return x.matches() ? String.format("%s-%02d-%02d", x.group(1), Integer.parseInt(x.group(2)), Integer.parseInt(x.group(3))) : d.trim();
    }

    static String day(String d) { return d.isBlank() ? LocalDate.now().toString() : nd(d); }

    // ---- small map helpers ----
    static String s(Object o) { return o == null ? "" : o instanceof Num n ? n.text() : o.toString(); }

    static String g(Map<String, Object> m, String k) { return m == null ? "" : s(m.get(k)); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    static Map<String, Object> pick(Map<String, Object> src, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, g(src, k));
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) { return (Map<String, Object>) Objects.requireNonNull(o); }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return o == null ? List.of() : (List<Object>) o; }

    // ---- JSON: objects -> LinkedHashMap, arrays -> List, numbers keep their text ----
    record Num(String text) { }

    static Object parse(String text) {
        Parser p = new Parser(text);
        Object v = p.value();
        if (p.skip() < text.length()) throw new IllegalArgumentException("trailing text");
        return v;
    }

    static final class Parser {
        final String s;
        int i;

        Parser(String s) { this.s = s; }

        int skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; return i; }

        char peek() { if (skip() >= s.length()) throw new IllegalArgumentException("end of JSON"); return s.charAt(i); }

        boolean next(char close) { // after a member: true on ',', false on the closing bracket
            char c = peek();
            i++;
            if (c == ',' || c == close) return c == ',';
            throw new IllegalArgumentException("unexpected " + c + " at " + i);
        }

        Object value() {
            char c = peek();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (peek() == '}') { i++; return m; }
                do {
                    String k = string();
                    if (peek() != ':') throw new IllegalArgumentException("expected : at " + i);
                    i++;
                    m.put(k, value());
                } while (next('}'));
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (peek() == ']') { i++; return l; }
                do l.add(value()); while (next(']'));
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int from = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            if (from == i) throw new IllegalArgumentException("unexpected " + c + " at " + i);
            return new Num(s.substring(from, i));
        }

        String string() {
            if (peek() != '"') throw new IllegalArgumentException("expected string at " + i);
            StringBuilder b = new StringBuilder();
            for (i++; ; ) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                c = s.charAt(i++);
                if (c == 'u') { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                else b.append(switch (c) { case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> c; });
            }
        }
    }

    static String json(Object v) { StringBuilder b = new StringBuilder(); write(b, v); return b.toString(); }

    static void write(StringBuilder b, Object v) {
        if (v == null) b.append("null");
        else if (v instanceof Num n) b.append(n.text());
        else if (v instanceof Number || v instanceof Boolean) b.append(v);
        else if (v instanceof Map<?, ?> m) {
            b.append('{');
            int k = 0;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (k++ > 0) b.append(',');
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (v instanceof Collection<?> l) {
            b.append('[');
            int k = 0;
            for (Object o : l) { if (k++ > 0) b.append(','); write(b, o); }
            b.append(']');
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20 || c > 0x7e || c == ')') b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
