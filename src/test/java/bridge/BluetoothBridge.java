// Device stand-in, the Bluetooth bridge: the radio between two phones, each an app process (a
// Robolectric JVM), built on Robolectric's Bluetooth shadows plus a relay over 127.0.0.1.
// Robolectric's adapter has no radio; with these shadows (@Config(shadows = {BluetoothBridge.class,
// RfcommSocket.class, NoHotspot.class})) each process's adapter is on and discoverable, and while it
// discovers, the other process's adapter (name and address) arrives as ACTION_FOUND; an RFCOMM client
// socket for a UUID joins the other process's listening server socket for that UUID, bytes both
// ways, a close being end of stream on the other side. No Wi-Fi link joins the two (NoHotspot).
// Each process relays on a port of 127.0.0.1; the second one started tells the first its port.
package bridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

@Implements(BluetoothAdapter.class)
public class BluetoothBridge extends ShadowBluetoothAdapter {
    private static final Map<UUID, BluetoothServerSocket> servers = new ConcurrentHashMap<>();
    private static volatile int peerPort;
    private static volatile int discovery;

    /**
     * This phone's adapter (on, discoverable, with this name and address) and relay; peer is the
     * other phone's relay port, 0 until it tells. Returns this phone's relay port.
     */
    public static int start(String name, String address, int peer) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothBridge shadow = Shadow.extract(adapter);
        shadow.setEnabled(true);
        shadow.setAddress(address);
        adapter.setName(name);
        shadow.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        background(() -> {
            while (true) {
                Socket tcp = relay.accept();
                background(() -> serve(tcp));
            }
        });
        peerPort = peer;
        if (peer != 0) {
            request("peer " + relay.getLocalPort()).close();
        }
        return relay.getLocalPort();
    }

    @Implementation
    @Override
    protected BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String name, UUID uuid) {
        BluetoothServerSocket server = super.listenUsingInsecureRfcommWithServiceRecord(name, uuid);
        servers.put(uuid, server);
        return server;
    }

    /** Discovery: each new name of the other adapter, asked for every 200 ms, is found. */
    @Implementation
    @Override
    protected boolean startDiscovery() {
        boolean started = super.startDiscovery();
        int run = ++discovery;
        background(() -> {
            String found = null;
            while (run == discovery && isDiscovering()) {
                try (Socket tcp = request("name")) {
                    DataInputStream in = new DataInputStream(tcp.getInputStream());
                    String name = in.readUTF();
                    String address = in.readUTF();
                    if (!name.equals(found)) {
                        found = name;
                        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(name);
                        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                        new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(intent));
                    }
                } catch (IOException noPeerYet) {
                    // asked again below
                }
                Thread.sleep(200);
            }
        });
        return started;
    }

    /** An RFCOMM client socket: its connect reaches the other phone's server socket for its UUID. */
    @Implements(BluetoothSocket.class)
    public static class RfcommSocket extends ShadowBluetoothSocket {
        @RealObject
        BluetoothSocket socket;

        @Implementation
        @Override
        protected void connect() throws IOException {
            ParcelUuid uuid = ReflectionHelpers.getField(socket, "mUuid");
            if (uuid != null) { // not one a server socket accepted
                BluetoothBridge.connect(socket, uuid.getUuid());
            }
            super.connect();
        }
    }

    static void connect(BluetoothSocket socket, UUID uuid) throws IOException {
        Socket tcp = request("rfcomm " + uuid + " " + BluetoothAdapter.getDefaultAdapter().getAddress());
        if (tcp.getInputStream().read() != 1) {
            tcp.close();
            throw new IOException("no server socket for " + uuid);
        }
        join(socket, tcp);
    }

    private static Socket request(String line) throws IOException {
        Socket tcp = new Socket(InetAddress.getLoopbackAddress(), peerPort);
        new DataOutputStream(tcp.getOutputStream()).writeUTF(line);
        return tcp;
    }

    private static void serve(Socket tcp) throws IOException {
        String[] request = new DataInputStream(tcp.getInputStream()).readUTF().split(" ");
        DataOutputStream out = new DataOutputStream(tcp.getOutputStream());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if ("peer".equals(request[0])) {
            peerPort = Integer.parseInt(request[1]);
        } else if ("name".equals(request[0])) {
            out.writeUTF(adapter.getName());
            out.writeUTF(adapter.getAddress());
        } else {
            BluetoothServerSocket server = servers.get(UUID.fromString(request[1]));
            ShadowBluetoothServerSocket listening = server == null ? null : Shadow.extract(server);
            if (listening != null && !(boolean) ReflectionHelpers.getField(listening, "closed")) {
                BluetoothSocket accepted = listening.deviceConnected(adapter.getRemoteDevice(request[2]));
                join(accepted, tcp);
                out.write(1);
                return;
            }
            out.write(0);
        }
        tcp.close();
    }

    /** What the socket writes goes out over tcp; what tcp brings is the socket's input, its end the end. */
    private static void join(BluetoothSocket socket, Socket tcp) throws IOException {
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        OutputStream out = tcp.getOutputStream();
        shadow.setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) throws IOException {
                out.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                tcp.close();
            }
        });
        InputStream in = tcp.getInputStream();
        background(() -> {
            try (PipedOutputStream feeder = shadow.getInputStreamFeeder()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    feeder.write(buffer, 0, n);
                    feeder.flush(); // wakes the reader at once, not after its 1 s wait
                }
            } finally {
                tcp.close();
            }
        });
    }

    /**
     * Wi-Fi: no Wi-Fi link joins the two processes. The engine's request for a local-only hotspot
     * (its Wi-Fi channel here) fails at once, so the engine keeps to Bluetooth without waiting.
     */
    @Implements(WifiManager.class)
    public static class NoHotspot extends ShadowWifiManager {
        @Implementation
        protected void startLocalOnlyHotspot(WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailed(WifiManager.LocalOnlyHotspotCallback.ERROR_GENERIC));
        }
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void background(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception ended) {
                // the link or the relay closed
            }
        }, "bluetooth-bridge");
        thread.setDaemon(true);
        thread.start();
    }
}
