/*
 * A plain stand-in for the camera centre device, written for this project (it is not the device's
 * code); loopback only. A TCP server holding a few cameras that answers the app's JSON requests:
 *   {"command":"cam_scan"}  -> {"command":"cam_scan","result":[{"name":..,"address":..},..]}
 *   {"command":"cam_url","data":{"address":..,"username":..,"password":..}}
 *                           -> {"command":"cam_url","result":"rtsp://user:pass@address:554/live"}
 * A camera marked open answers its URL without the credentials. JSON is read and written by hand
 * (string values only), so it runs on a plain JVM:  java -cp target/classes standin.CameraCentre 127.0.0.4 8092
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CameraCentre extends LoopbackServer {
    /** The cameras it holds: name, address, and whether its stream URL carries the credentials. */
    public static class Cam {
        final String name, address;
        final boolean open;
        public Cam(String name, String address, boolean open) {
            this.name = name; this.address = address; this.open = open;
        }
    }

    public final List<Cam> cameras = new ArrayList<>();
    private final List<Socket> clients = new ArrayList<>();

    public CameraCentre(String host, int port) throws IOException {
        super(host, port, "camera-centre");
        cameras.add(new Cam("Front door", "192.168.1.21", false));
        cameras.add(new Cam("Garden", "192.168.1.22", false));
        cameras.add(new Cam("Garage", "192.168.1.23", true));
        start();
    }

    /** Reads one JSON object at a time (braces counted outside strings) and answers it. */
    @Override
    protected void serve(Socket s) {
        synchronized (clients) { clients.add(s); }
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            StringBuilder msg = new StringBuilder();
            int depth = 0;
            boolean inString = false, escaped = false;
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                for (char ch : new String(buf, 0, n, StandardCharsets.UTF_8).toCharArray()) {
                    if (depth == 0 && ch != '{') continue;
                    msg.append(ch);
                    if (escaped) escaped = false;
                    else if (inString) { if (ch == '\\') escaped = true; else if (ch == '"') inString = false; }
                    else if (ch == '"') inString = true;
                    else if (ch == '{') depth++;
                    else if (ch == '}' && --depth == 0) {
                        String reply = answer(msg.toString());
                        msg.setLength(0);
                        if (reply != null) {
                            out.write(reply.getBytes(StandardCharsets.UTF_8));
                            out.flush();
                        }
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }

    /** The reply to one request, or null for a command it does not know. */
    String answer(String request) {
        String command = value(request, "command");
        if ("cam_scan".equals(command)) {
            StringBuilder r = new StringBuilder("{\"command\":\"cam_scan\",\"result\":[");
            for (int i = 0; i < cameras.size(); i++) {
                Cam cam = cameras.get(i);
                r.append(i == 0 ? "" : ",").append("{\"name\":").append(quote(cam.name))
                        .append(",\"address\":").append(quote(cam.address)).append('}');
            }
            return r.append("]}").toString();
        }
        if ("cam_url".equals(command)) {
            String address = value(request, "address"), user = value(request, "username"),
                    pass = value(request, "password");
            boolean open = false;
            for (Cam cam : cameras) if (cam.address.equals(address)) open = cam.open;
            String credentials = open || (user == null || user.isEmpty()) ? "" : user + ":" + (pass == null ? "" : pass) + "@";
            return "{\"command\":\"cam_url\",\"result\":" + quote("rtsp://" + credentials + address + ":554/live") + "}";
        }
        return null;
    }

    /** The string value of the first "key" in the JSON text, unescaped; null when absent. */
    static String value(String json, String key) {
        int i = json.indexOf("\"" + key + "\"");
        if (i < 0) return null;
        i = json.indexOf('"', json.indexOf(':', i + key.length() + 2));
        if (i < 0) return null;
        StringBuilder v = new StringBuilder();
        for (i++; i < json.length() && json.charAt(i) != '"'; i++) {
            char ch = json.charAt(i);
            if (ch == '\\' && i + 1 < json.length()) {
                char e = json.charAt(++i);
                if (e == 'u' && i + 4 < json.length()) { v.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16)); i += 4; }
                else v.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
            } else v.append(ch);
        }
        return v.toString();
    }

    static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') q.append('\\').append(ch);
            else if (ch < 0x20) q.append(String.format("\\u%04x", (int) ch));
            else q.append(ch);
        }
        return q.append('"').toString();
    }

    @Override
    public void close() throws IOException {
        super.close();
        synchronized (clients) { for (Socket s : clients) s.close(); }
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.4";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8092;
        new CameraCentre(host, port);
        System.out.println("camera centre stand-in on " + host + ":" + port);
        Thread.currentThread().join();
    }
}
