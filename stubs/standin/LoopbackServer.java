/*
 * The shared part of the device stand-ins in this folder (BusController, CameraCentre, ModuleAccessPoint,
 * MusicPlayer), written for this project: a TCP server on a loopback address only (others are refused) that
 * accepts on a daemon thread and hands each client to serve(Socket) on a daemon thread of its own.
 */
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class LoopbackServer implements Closeable {
    protected final ServerSocket server;

    private final String name;

    /** Binds host:port; the threads are named after name ("name", "name-client"). */
    protected LoopbackServer(String host, int port, String name) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        if (!address.isLoopbackAddress()) throw new IllegalArgumentException("loopback only: " + host);
        server = new ServerSocket(port, 50, address);
        this.name = name;
    }

    /** Starts accepting; a subclass calls it once its own fields are set. */
    protected final void start() {
        Thread accept = new Thread(this::accept, name);
        accept.setDaemon(true);
        accept.start();
    }

    /** Talks to one client until it goes away; the socket is this method's to close. */
    protected abstract void serve(Socket socket);

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), name + "-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException closed) {
                return;
            }
        }
    }
}
