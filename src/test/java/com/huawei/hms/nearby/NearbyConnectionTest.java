package com.huawei.hms.nearby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A scanner and a broadcaster connect over RFCOMM (Robolectric's Bluetooth sockets, each writing
 * into the other's input), then bytes and a file go from the scanner to the broadcaster.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyConnectionTest {
    /** What each side saw: "S"/"A" + event, e.g. "A update 43 1" -> "300000/300000". */
    private final Map<String, Object> seen = new ConcurrentHashMap<>();

    private ConnectionCallback control(String side) {
        return new ConnectionCallback() {
            @Override
            public void onRequestResult(String endpointId, int errorCode) {
            }

            @Override
            public void onConnectEstablish(String endpointId, ConnectionInfo info, ConnectionResult result) {
                seen.put(side + " auth", info.getAuthCode());
            }

            @Override
            public void onConnectResult(String endpointId, int code, ChannelPolicy2 policy, ConnectionResult result) {
                seen.put(side + " result", code);
            }

            @Override
            public void onDisconnected(String endpointId) {
            }
        };
    }

    private ConnectionCallback2 data(String side) {
        return new ConnectionCallback2() {
            @Override
            public void onTransferUpdate(String endpointId, ControlMessage message, TransferTarget target) {
                seen.put(side + " update " + message.getDataId() + " " + message.getStatus(),
                        message.getTransferredBytes() + "/" + message.getTotalBytes());
            }

            @Override
            public void onConnected(ChannelInfo channelInfo) {
            }

            @Override
            public void onDataReceived(int channelId, String endpointId, TransferData received) {
                seen.put(side + " data " + received.getDataId(), received);
            }
        };
    }

    private class Listener implements ConnectionListener {
        @Override
        public void onConnectionInitiated(NearbyConnection connection, String endpointId, String serviceId) {
            seen.put("initiated", connection);
        }

        @Override
        public void onConnectionDisconnected(String endpointId, String serviceId, boolean isRedundant) {
        }
    }

    /** Runs the main looper until the event is seen, for at most 20 s. */
    private Object await(String event) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000;
                !seen.containsKey(event) && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no " + event + " in " + seen.keySet(), seen.containsKey(event));
        return seen.get(event);
    }

    @Test
    public void handshakeAcceptThenBytesAndFileArriveWhole() throws Exception {
        ApplicationContext.init(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BrConnectionServerListener server = new BrConnectionServerListener(
                new EndpointManager("ADVR0001", 7), ConnectPolicy.P2P, 7);
        assertEquals(0, server.startListening(new Listener(), "com.svc", control("A")));

        EndpointManager scanManager = new EndpointManager("SCAN0001", 7);
        NearbyEndpoint peer = new NearbyEndpoint("com.svc", "Phone B", null, 0, ConnectPolicy.P2P);
        peer.setBrMac("11:22:33:44:55:66");
        peer.addDeviceType((byte) 2); // found over BR
        peer.setFlags((byte) 5); // a peer that takes the scanner's channel policy
        scanManager.onDiscoverStart();
        scanManager.onDiscoveredEndpointInfoReceived("ADVR0001", peer);
        NearbyConnection scanner = new NearbyConnection("ADVR0001", scanManager, Looper.getMainLooper(), new Listener());
        // INSTANCE: the connection stays on its control channel (Robolectric brings up no Wi-Fi link).
        ConnectOptions instance = new ConnectOptions.ConnectOptionsBuilder().withValue(ChannelPolicy2.INSTANCE).build();
        assertEquals(0, scanner.requestConnection(new ConnectionRequest("Phone A", "com.svc", null, "ADVR0001",
                (byte) 0, (byte) 0), control("S"), null, instance));

        BluetoothSocket scanSocket = BluetoothPipeline.getSocket((BluetoothPipeline) NearbyConnection.getExecutor(scanner));
        BluetoothSocket advSocket = shadowOf(BrConnectionServerListener.getServerSocket(server))
                .deviceConnected(scanSocket.getRemoteDevice());
        shadowOf(scanSocket).setOutputStream(shadowOf(advSocket).getInputStreamFeeder());
        shadowOf(advSocket).setOutputStream(shadowOf(scanSocket).getInputStreamFeeder());

        // ECDH and CreateConnection: both sides derive the same auth code
        assertNotNull(await("S auth"));
        assertEquals(seen.get("S auth"), await("A auth"));
        assertEquals(0, scanner.acceptConnection(data("S")));
        assertEquals(0, ((NearbyConnection) seen.get("initiated")).acceptConnection(data("A")));
        assertEquals(0, await("S result"));
        assertEquals(0, await("A result"));

        byte[] bytes = "hello nearby".getBytes(StandardCharsets.UTF_8);
        byte[] content = new byte[300_000];
        new Random(1).nextBytes(content);
        File file = File.createTempFile("nearby", ".bin");
        Files.write(file.toPath(), content);
        assertEquals(0, scanner.sendData(TransferData.fromBytes(bytes, 42L)));
        assertEquals(0, scanner.sendData(TransferData.fromFile(TransferData.FileSource.open(file, file.length()), 43L)));

        for (String side : new String[] {"S", "A"}) {
            assertEquals("12/12", await(side + " update 42 1"));
            assertEquals("300000/300000", await(side + " update 43 1"));
            assertTrue(side + " file progress", seen.containsKey(side + " update 43 3"));
        }
        assertArrayEquals(bytes, ((TransferData) seen.get("A data 42")).getBytes());
        File received = ((TransferData) seen.get("A data 43")).getFilePayload().getFile();
        assertArrayEquals(content, Files.readAllBytes(received.toPath()));
        received.delete();
        file.delete();
        scanner.disconnectFromEndpoint();
        server.closeServerSocket();
    }

    @Test
    public void theEndpointIdStaysWithinOneBoot() {
        String id = LocalDevice.getInstance().getLocalEndpointId();
        // a later read in the same boot: the two clock reads give a boot time 20 ms off
        SettingsApi.getInstance().setBootTimestamp(SettingsApi.getInstance().getBootTimestamp() - 20);
        assertEquals(id, LocalDevice.getInstance().getLocalEndpointId());
    }
}
