/*
 * A plain stand-in for the Wi-Fi module that the IR remote and the music player expose as an access point,
 * written for this project from the app's side (Remote.configModule, MusicHandler.configModule, ApConnection).
 * It listens on a loopback address only (the code names 192.168.4.1:8080: point the app here through
 * Manager.addresses["192.168.4.1"]). The app sends the modem credentials as "ssid:<name>\rpwd:<password>";
 * each connection's text is gathered and the last credentials seen are kept. It never answers.
 *
 * Run on its own: java -cp target/classes standin.ModuleAccessPoint [host] [port]
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ModuleAccessPoint extends LoopbackServer {
    private final List<String> received = new ArrayList<>();
    private String ssid;
    private String password;

    public ModuleAccessPoint(String host, int port) throws IOException {
        super(host, port, "module-ap");
        start();
    }

    /** Every piece of text received so far, as read. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** The modem name of the last credentials received, or null. */
    public synchronized String ssid() {
        return ssid;
    }

    /** The modem password of the last credentials received, or null. */
    public synchronized String password() {
        return password;
    }

    @Override
    protected void serve(Socket socket) {
        StringBuilder text = new StringBuilder();
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                String part = new String(buf, 0, n, StandardCharsets.UTF_8);
                text.append(part);
                synchronized (this) {
                    received.add(part);
                    parse(text.toString());
                }
            }
        } catch (IOException ignored) {
            // connection closed
        }
    }

    private void parse(String text) {
        int s = text.lastIndexOf("ssid:");
        int p = text.indexOf("\rpwd:", Math.max(s, 0));
        if (s >= 0 && p > s) {
            ssid = text.substring(s + 5, p);
            password = text.substring(p + 5).replace("\r", "").replace("\n", "");
        }
    }

    public static void main(String[] args) throws Exception {
        ModuleAccessPoint ap = new ModuleAccessPoint(args.length > 0 ? args[0] : "127.0.0.3",
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Module access point stand-in on " + ap.server.getLocalSocketAddress());
        String last = null;
        while (true) {
            Thread.sleep(200);
            String now = ap.ssid() == null ? null : ap.ssid() + " / " + ap.password();
            if (now != null && !now.equals(last)) System.out.println("credentials: " + now);
            last = now;
        }
    }
}
