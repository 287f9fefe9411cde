/*
 * A plain stand-in for the home-bus controller device, written for this project from the app's side of
 * the protocol (BusHandler, BusConnection, Manager.getIPAddress). It listens on a loopback address only.
 * Each write from the app is one command: a command byte, the exchange key, then data. It answers the key
 * probe (1), the category listing (2), item status changes (3) and status requests (4), and remembers
 * remote keys (17) and lighting (19). Reply lines end with \r.
 *
 * Run on its own: java -cp target/classes standin.BusController [host] [port] [key] [indoor|outdoor:type:items ...]
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BusController extends LoopbackServer {
    private final String key;
    private final Map<Integer, Integer> indoor = new LinkedHashMap<>();
    private final Map<Integer, Integer> outdoor = new LinkedHashMap<>();
    private final Map<String, Integer> states = new HashMap<>();
    private final List<String> received = new ArrayList<>();
    private final List<OutputStream> clients = new ArrayList<>();

    public BusController(String host, int port, String key) throws IOException {
        super(host, port, "bus-controller");
        this.key = key;
        start();
    }

    /** Adds a device of the given type with its item count to the home, indoor or outdoor. */
    public synchronized BusController device(boolean isIndoor, int type, int items) {
        (isIndoor ? indoor : outdoor).put(type, items);
        return this;
    }

    /** Every command received so far as "command:fields", numbers sent as raw characters given in decimal. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public synchronized int status(int type, int item) {
        return states.getOrDefault(type + ":" + item, 0);
    }

    /** Sends a line (e.g. "0:5:2:1") to every connected app, as the controller does when an item changes by itself. */
    public synchronized void report(String line) {
        for (OutputStream out : clients) {
            try {
                out.write((line + "\r").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException ignored) {
                // a client that went away is dropped on its next read
            }
        }
    }

    @Override
    protected void serve(Socket socket) {
        OutputStream out = null;
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            out = s.getOutputStream();
            synchronized (this) {
                clients.add(out);
            }
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                String reply = handle(new String(buf, 0, n, StandardCharsets.UTF_8));
                if (!reply.isEmpty()) {
                    out.write(reply.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (IOException ignored) {
            // connection closed
        }
        synchronized (this) {
            clients.remove(out);
        }
    }

    private synchronized String handle(String message) {
        int command = message.charAt(0);
        String rest = message.substring(1);
        boolean keyOk = rest.startsWith(key);
        String data = keyOk ? rest.substring(key.length()) : rest;
        String[] fields = data.replace("\r", "").replace("\n", "").split(":", -1);
        received.add(command + ":" + decode(command, fields));
        if (!keyOk) {
            return "";
        }
        StringBuilder reply = new StringBuilder();
        switch (command) {
            case 1:
                reply.append(key).append("-OK\r");
                break;
            case 2:
                reply.append("%MAINITEMMODE%\r");
                indoor.keySet().forEach(type -> reply.append("x:").append(type).append('\r'));
                reply.append("%SAVEININDOOR%\r");
                outdoor.keySet().forEach(type -> reply.append("x:").append(type).append('\r'));
                reply.append("%SUBITEMMODE%\r");
                indoor.forEach((type, count) -> reply.append("indoor:count:").append(type).append(':').append(count).append('\r'));
                outdoor.forEach((type, count) -> reply.append("outdoor:count:").append(type).append(':').append(count).append('\r'));
                reply.append("%END%\r");
                break;
            case 3:
                if (fields.length == 3) {
                    int type = fields[0].charAt(0), item = fields[1].charAt(0), state = fields[2].charAt(0);
                    states.put(type + ":" + item, state);
                    reply.append(line(type, item));
                }
                break;
            case 4:
                if (fields.length == 2) {
                    int type = fields[0].charAt(0), count = fields[1].charAt(0);
                    for (int item = 1; item <= count; item++) {
                        reply.append(line(type, item));
                    }
                }
                break;
            default:
                break;
        }
        return reply.toString();
    }

    /** A status line; its first field is a number, as BusHandler.handleStatus takes only four integer fields. */
    private String line(int type, int item) {
        return "0:" + type + ":" + item + ":" + status(type, item) + "\r";
    }

    /** Fields that the app sends as raw characters (%c) are given as their numbers. */
    private static String decode(int command, String[] fields) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            boolean raw = command == 3 || command == 4 || (command == 17 && i >= 1 && i <= 4);
            String f = fields[i];
            out.append(i == 0 ? "" : ":").append(raw && f.length() == 1 ? String.valueOf((int) f.charAt(0)) : f);
        }
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        BusController bus = new BusController(args.length > 0 ? args[0] : "127.0.0.1",
                args.length > 1 ? Integer.parseInt(args[1]) : 8080, args.length > 2 ? args[2] : "12345678");
        for (int i = 3; i < args.length; i++) {
            String[] d = args[i].split(":");
            bus.device(d[0].equals("indoor"), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
        }
        System.out.println("Bus controller stand-in on " + bus.server.getLocalSocketAddress());
        Thread.currentThread().join();
    }
}
