/*
 * A plain stand-in for the music player device (MP31), written for this project from what the app's
 * MusicHandler writes and reads; it is not the device's firmware. Loopback only: it listens on the
 * loopback address and port it is given (127.0.0.2:8080 in tests). Each read from a client is one
 * command, `<MusicCode>` or `<MusicCode>:<data>`; replies are lines ending with \r:
 *   11 (status) and every command it applies -> `name:playing:volume:folder:file:type:time:shuffle:repeat`
 *   8 -> `Folder:<index>:<name>` lines; 9:<folder> -> `File:<index>:<name>` lines (indices from 1)
 *   14:<time> (0..255) -> the progress line `<time>:255`
 * The mode command carries 1 for USB and 0 for Bluetooth (as MusicActivity sends it), the status line's
 * type field 1 for Bluetooth (as MusicHandler reads it).
 * Run on its own: java -cp target/classes standin.MusicPlayer 127.0.0.2 8080
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicPlayer extends LoopbackServer {
    public final String[] folders = {"Pop", "Jazz", "Classic"};
    public final String[][] files = {{"Sunrise", "Ocean", "Rain"}, {"Blue Note", "Night"}, {"Canon", "Air", "Spring", "Winter"}};
    public volatile int folder = 1, file = 1, volume = 40, time = 0;
    public volatile boolean playing = false, bluetooth = false, shuffle = false, repeat = false;
    /** Every command received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());

    public MusicPlayer(String host, int port) throws Exception {
        super(host, port, "music-player");
        start();
    }

    @Override
    protected void serve(Socket s) {
        clients.add(s);
        try (Socket c = s; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                String reply = apply(new String(buf, 0, n, StandardCharsets.UTF_8).trim());
                out.write(reply.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (Exception e) {
            // client gone
        }
    }

    public String trackName() {
        return files[folder - 1][file - 1];
    }

    public String status() {
        return trackName() + ":" + b(playing) + ":" + volume + ":" + folder + ":" + file + ":" + b(bluetooth) + ":" + time
                + ":" + b(shuffle) + ":" + b(repeat) + "\r";
    }

    private static int b(boolean v) {
        return v ? 1 : 0;
    }

    private static int num(String[] a, int i, int def) {
        try {
            return Integer.parseInt(a[i].trim());
        } catch (Exception e) {
            return def;
        }
    }

    synchronized String apply(String cmd) {
        received.add(cmd);
        String[] a = cmd.split(":");
        int count = files[folder - 1].length;
        switch (num(a, 0, -1)) {
            case 0: playing = false; time = 0; break;
            case 1:
                if (a.length > 2) {
                    int f = num(a, 1, folder), i = num(a, 2, file);
                    if (f < 1 || f > folders.length || i < 1 || i > files[f - 1].length) break;
                    folder = f;
                    file = i;
                    time = 0;
                }
                playing = true;
                break;
            case 2: playing = false; break;
            case 3: file = file % count + 1; time = 0; break;
            case 4: file = (file + count - 2) % count + 1; time = 0; break;
            case 5: repeat = num(a, 1, 0) == 1; break;
            case 6: shuffle = num(a, 1, 0) == 1; break;
            case 7: volume = Math.max(0, Math.min(100, num(a, 1, volume))); break;
            case 8: {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < folders.length; i++) sb.append("Folder:").append(i + 1).append(':').append(folders[i]).append('\r');
                return sb.toString();
            }
            case 9: {
                int f = num(a, 1, 0);
                StringBuilder sb = new StringBuilder();
                if (f >= 1 && f <= folders.length)
                    for (int i = 0; i < files[f - 1].length; i++) sb.append("File:").append(i + 1).append(':').append(files[f - 1][i]).append('\r');
                return sb.toString();
            }
            case 10: bluetooth = num(a, 1, 1) == 0; break;
            case 12: folder = folder % folders.length + 1; file = 1; time = 0; break;
            case 13: folder = (folder + folders.length - 2) % folders.length + 1; file = 1; time = 0; break;
            case 14:
                time = Math.max(0, Math.min(255, num(a, 1, time)));
                return time + ":255\r";
            default: break;
        }
        return status();
    }

    @Override
    public void close() throws IOException {
        super.close();
        synchronized (clients) {
            for (Socket s : clients) s.close();
        }
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.2";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        MusicPlayer p = new MusicPlayer(host, port);
        System.out.println("Music player stand-in on " + host + ":" + port);
        Thread.currentThread().join();
    }
}
