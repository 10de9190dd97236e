/*
 * Tracks nearby endpoints in three maps keyed by endpoint ID: discovered, connect-request and
 * connected. Discovery reports enter through onDiscoveredEndpointInfoReceived. It runs a
 * per-transport filter that can evict other entries sharing the same IP or BR MAC, then adds a
 * clone or merges into the stored entry, and tells the DiscoveryCallback listener about found and
 * lost endpoints. onDiscoverStart clears the discovered map and schedules a repeating sweep that
 * drops entries not refreshed within the long timeout; onDiscoverStopped cancels it. Each map is
 * guarded by synchronizing on the map itself, and the getters return clones.
 */
package com.huawei.hms.nearby;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The EndpointManager class stores discovered and connected endpoints.
 * It provides methods for adding or removing endpoints.
 *
 * Device types: 1 BLE, 2 BR, 4 Wi-Fi, 8 pre-BLE Bluetooth.
 */
public class EndpointManager {
    private static final String TAG = "EndpointManager";

    /**
     * Endpoints seen in the current discovery session, each a clone of its first report that later
     * reports refresh; guarded by its own monitor, which also serializes starting and stopping the
     * status checker.
     */
    private final Map<String, NearbyEndpoint> discoveredEndpoints = new HashMap<String, NearbyEndpoint>();

    /**
     * Endpoints that sent connection requests, guarded by its own monitor; in this class entries
     * are added or merged by onConnectRequestEndpointInfoReceived and removed only by
     * clearAllEndpoints.
     */
    private final Map<String, NearbyEndpoint> connectRequestEndpoints = new HashMap<String, NearbyEndpoint>();

    /**
     * Connected endpoints, added by onEndpointConnect and removed by onEndpointDisconnect; a
     * discovery report for a key already here is copied into the stored entry, so this map follows
     * the discovered one.
     */
    private final Map<String, NearbyEndpoint> connectedEndpoints = new HashMap<String, NearbyEndpoint>();

    /**
     * Handle of the repeating sweep; null until the first onDiscoverStart, then replaced on each
     * start after the previous one is cancelled.
     */
    private ScheduledFuture statusCheckFuture;

    /**
     * Receiver of found and lost notifications; when null, those notifications are dropped. It is
     * read both on callers' threads and on the scheduled sweep's thread.
     */
    private DiscoveryCallback listener;

    /**
     * Returned by getServiceId; the found callback takes its service ID from the endpoint instead.
     */
    private final String serviceId;

    /**
     * Logged with each found report and passed into every StatusInfo sent with onEndpointFound.
     */
    private int uid;

    /**
     * Endpoint store Constructor.
     *
     * @param serviceId Service ID.
     */
    public EndpointManager(String serviceId, int uid) {
        // Nothing is scheduled here; the sweep only starts with onDiscoverStart.
        this.serviceId = serviceId;
        this.uid = uid;
    }

    /**
     * Runs the endpoint status check of the given manager.
     */
    public static void runStatusCheck(EndpointManager manager) {
        // Static entry used by the scheduled lambda; it names the pool thread and runs one sweep.
        manager.runEndpointStatusCheck();
    }

    /**
     * One sweep over the discovered endpoints, run under their lock so it cannot interleave with
     * adding, merging or filtering reports.
     */
    private void checkEndpointStatus() {
        synchronized (discoveredEndpoints) {
            // Removal goes through this iterator so the map can shrink during the walk without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<String, NearbyEndpoint>> iterator = discoveredEndpoints.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, NearbyEndpoint> next = iterator.next();
                NearbyEndpoint value = next.getValue();
                NstackxLog.logDebug(TAG, "checkEndpointStatus:" + next.getKey() + " " + value.describe());

                Long endpointTimestamp = value.getTimestamp();
                // Only entries carrying one of the four transport bits are aged out. The test is
                // strictly greater, so if the long timeout were 10000 ms, an entry 10000 ms old
                // stays and one 10001 ms old is removed.
                if (isConnectable(value) && (System.currentTimeMillis() - endpointTimestamp) > NearbyConfig.getLongTimeoutMillis()) {
                    String endpointId = next.getKey();
                    iterator.remove();
                    // An entry whose device type is exactly 8 is removed without a callback; any
                    // other type triggers onEndpointLost.
                    if (value.getDeviceType() != 8) {
                        NstackxLog.logDebug(TAG, "Endpoint lost:" + endpointId + ",Timeout.");
                        notifyEndpointLost(endpointId);
                    }
                }
            }
        }
    }

    /**
     * Run Endpoint Status Check Thread.
     */
    private void runEndpointStatusCheck() {
        // Renames whichever pool thread runs this pass; the name is not restored afterwards.
        Thread.currentThread().setName("nearby_connection_endpoint_manager_start_endpoint_status_checker");
        checkEndpointStatus();
    }

    /**
     * Start endpoint status checker.
     */
    private void startEndpointStatusChecker() {
        NstackxLog.logDebug(TAG, "startEndpointStatusChecker");
        ScheduleExecutor.getInstance();
        // Cancels any earlier schedule first, so repeated onDiscoverStart calls leave one sweep
        // running, not several.
        stopEndpointStatusChecker();
        // The short timeout serves as both the first delay and the delay between sweeps, so an
        // entry can outlive the long timeout by up to about one short period before a sweep
        // removes it.
        statusCheckFuture = ScheduleExecutor.scheduleFixedDelay(
                () -> runStatusCheck(this),
                NearbyConfig.getShortTimeoutMillis(), NearbyConfig.getShortTimeoutMillis(),
                TimeUnit.MILLISECONDS);
    }

    /**
     * Stop status check timer.
     */
    private void stopEndpointStatusChecker() {
        NstackxLog.logDebug(TAG, "stopEndpointStatusChecker");
        Future future = statusCheckFuture;
        if (future != null) {
            // cancel(true) may interrupt a sweep in progress; the field keeps the cancelled future
            // until the next start replaces it.
            future.cancel(true);
        }
    }

    /**
     * Updates endpoint when a packet received.
     *
     * @param endpointId Endpoint ID.
     * @param endpoint Endpoint to be updated.
     */
    private void updateEndpoint(String endpointId, NearbyEndpoint endpoint) {
        // Merges a later report into the stored entry. Its only caller holds the
        // discoveredEndpoints lock and has already checked that the key exists.
        NearbyEndpoint discoveredEndpoint = discoveredEndpoints.get(endpointId);
        if (discoveredEndpoint == null) {
            return;
        }

        // Reports with the pre-BLE bit merge without any found or lost callback. The timestamp is
        // refreshed only when the merged entry is exactly pre-BLE or has the BLE bit, so such a
        // report does not keep alive an entry that has neither.
        if (endpoint.hasDeviceType((byte) 8)) {
            discoveredEndpoint.copyFrom(endpoint);
            if (discoveredEndpoint.getDeviceType() == 8) {
                NstackxLog.logDebug(TAG, "PRE_BLE_BLUETOOTH received, update PRE_BLE_BLUETOOTH timestamp:" + endpointId);
                discoveredEndpoint.updateTimestamp();
            }
            if (discoveredEndpoint.hasDeviceType((byte) 1)) {
                NstackxLog.logDebug(TAG, "PRE_BLE_BLUETOOTH received, update BLE_BLUETOOTH timestamp:" + endpointId);
                discoveredEndpoint.updateTimestamp();
            }
        } else {
            // Both flags are taken before copyFrom overwrites the stored type and name; hasFound
            // is true when the stored entry already carries the BLE, BR or Wi-Fi bit.
            boolean hasFound = isDiscoveredByAnyTransport(discoveredEndpoint);
            boolean nameChanged = isNameChanged(discoveredEndpoint, endpoint);
            discoveredEndpoint.copyFrom(endpoint);
            discoveredEndpoint.updateTimestamp();
            // Three outcomes: already known with the same name gives a silent update; already
            // known with a new name gives lost, then found again under the same ID; not yet known
            // on those transports (for example an entry seen only as pre-BLE) gives a first found
            // event.
            if (hasFound) {
                if (!nameChanged) {
                    NstackxLog.logDebug(TAG, "Update endpoint:" + endpointId);
                    return;
                }
                NstackxLog.logDebug(TAG, "Endpoint lost:" + endpointId + ",NameChanged.");
                notifyEndpointLost(endpointId);
            } else {
                NstackxLog.logDebug(TAG, "Endpoint found:" + endpointId + " " + endpoint.describe());
            }
            reportEndpointFound(endpointId, discoveredEndpoint);
        }
    }

    /**
     * Stores a clone rather than the caller's object; if clone fails or does not yield a
     * NearbyEndpoint, the report is dropped and nothing is stored.
     */
    private void addDiscoveredEndpoint(String endpointId, NearbyEndpoint endpoint) {
        Object object = null;
        try {
            object = endpoint.clone();
        } catch (CloneNotSupportedException e) {
            NstackxLog.logError(TAG, "OnDiscoveredEndpointInfoReceived: Clone failed," + e.getMessage());
        }
        NearbyEndpoint discoveredEndpoint = null;
        if (object instanceof NearbyEndpoint) {
            discoveredEndpoint = (NearbyEndpoint)object;
        }
        if (discoveredEndpoint == null) {
            return;
        }
        // Starts the aging clock that the sweep compares against the long timeout.
        discoveredEndpoint.updateTimestamp();
        discoveredEndpoints.put(endpointId, discoveredEndpoint);
        // A report with the pre-BLE bit is stored silently; a found event can come later from
        // updateEndpoint, when a report without that bit arrives while the stored entry has none
        // of the BLE, BR or Wi-Fi bits.
        if (endpoint.hasDeviceType((byte) 8)) {
            NstackxLog.logDebug(TAG, "Add PRE_BLE_BLUETOOTH Endpoint:" + endpointId);
        } else {
            NstackxLog.logDebug(TAG, "Endpoint found:" + endpointId + " " + endpoint.describe());
            reportEndpointFound(endpointId, discoveredEndpoint);
        }
    }

    /**
     * Gets connected endpoint by endpoint ID.
     *
     * @param endpointId Endpoint ID.
     * @return Endpoint information.
     */
    public NearbyEndpoint getConnectedEndpoint(String endpointId) {
        // Returns null for a null or unknown ID or a failed clone; otherwise a clone, so the
        // caller never holds the stored object.
        if (endpointId == null) {
            return null;
        }

        synchronized (connectedEndpoints) {
            return getEndpointCopy(endpointId, connectedEndpoints);
        }
    }

    /**
     * Gets discovered endpoint by endpoint ID.
     *
     * @param endpointId Endpoint ID.
     * @return Endpoint information.
     */
    public NearbyEndpoint getDiscoveredEndpoint(String endpointId) {
        // Same contract as getConnectedEndpoint, applied to the discovered map under its lock.
        if (endpointId == null) {
            return null;
        }

        synchronized (discoveredEndpoints) {
            return getEndpointCopy(endpointId, discoveredEndpoints);
        }
    }

    /**
     * Stops the endpoint status checker.
     */
    public void onDiscoverStopped() {
        // Only stops the sweep; discovered entries stay until the next onDiscoverStart or
        // clearAllEndpoints.
        NstackxLog.logDebug(TAG, "onDiscoverStopped");
        synchronized (discoveredEndpoints) {
            stopEndpointStatusChecker();
        }
    }

    /**
     * Notifies the listener that an endpoint was lost.
     *
     * @param endpointIdBLE Lost endpoint ID.
     */
    private void notifyEndpointLost(String endpointIdBLE) {
        // Every caller in this class holds the discoveredEndpoints lock, so the listener's
        // onEndpointLost runs while that lock is held.
        if (listener != null) {
            listener.onEndpointLost(endpointIdBLE);
        }
    }

    /**
     * Filter Br devices.
     */
    private boolean preProcessBrEndpoint(String endpointId, NearbyEndpoint endPoint) {
        // BR filter, run under the discoveredEndpoints lock. A report without a BR MAC is
        // rejected; with one, only the first stored entry (in HashMap order) that has the same MAC
        // is examined.
        boolean result = true;
        String brMacAddress = endPoint.getBrMac();
        if (brMacAddress != null) {
            Iterator<Map.Entry<String, NearbyEndpoint>> iterator = discoveredEndpoints.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, NearbyEndpoint> next = iterator.next();
                NearbyEndpoint value = next.getValue();
                String eid = next.getKey();
                if (brMacAddress.equals(value.getBrMac())) {
                    if (!endpointId.equals(eid)) {
                        // Example: stored A (BLE, MAC m) and a new B (BR, MAC m) that is not
                        // stored: A is kept and B is rejected. Had A been pure BR, A would be
                        // removed with a lost event and B still rejected; if B is already stored,
                        // A is removed and B accepted.
                        if (discoveredEndpoints.containsKey(endpointId) ||
                                value.getDeviceType() == 2) {
                            NstackxLog.logDebug(TAG, "Endpoint lost:" +
                                    eid + ",SameBrMacAddressReceived.");
                            notifyEndpointLost(eid);
                            // Removal goes through the iterator because the loop is still walking
                            // the map.
                            iterator.remove();
                        }
                        if (!discoveredEndpoints.containsKey(endpointId)) {
                            result = false;
                            break;
                        }
                    }
                    // Only the first endpoint with the same BR MAC address is processed.
                    break;
                }
            }
            NstackxLog.logDebug(TAG, "preProcessBrEndpoint: result = " + result);
        } else {
            result = false;
            NstackxLog.logDebug(TAG, "preProcessBrEndpoint: brMacAddress is null");
        }
        return result;
    }

    /**
     * Filter received endpoints according to some conditions.
     *
     * @param endpointId Endpoint ID.
     * @param endPoint Endpoint information.
     */
    private boolean preProcessEndpointInfo(String endpointId, NearbyEndpoint endPoint) {
        // Dispatches on the exact device type, so any value other than 1, 2, 4 or 8 (for example a
        // combined 5) is logged as unknown and rejected.
        NstackxLog.logDebug(TAG, "preProcessEndpointInfo: start processing " + endpointId);
        boolean result = false;
        switch (endPoint.getDeviceType()) {
            case 4:
                result = preProcessWifiEndpoint(endpointId, endPoint);
                break;
            case 2:
                result = preProcessBrEndpoint(endpointId, endPoint);
                break;
            case 1:
                result = preProcessBleEndpoint(endpointId, endPoint);
                break;
            case 8:
                result = preProcessPreBleEndpoint(endpointId, endPoint);
                break;
            default:
                NstackxLog.logError(TAG, "preProcessEndpointInfo: unknown device type.");
                break;
        }
        return result;
    }

    /**
     * Accepts every pre-BLE report and leaves the map untouched.
     */
    private boolean preProcessPreBleEndpoint(String endpointId, NearbyEndpoint endPoint) {
        boolean result = true;
        NstackxLog.logDebug(TAG, "preProcessPreBleEndpoint: result = " + result);
        return result;
    }

    /**
     * Filter Wifi devices.
     */
    private boolean preProcessWifiEndpoint(String endpointId, NearbyEndpoint endPoint) {
        // Wi-Fi filter: a report without an IP is rejected. Otherwise every other stored entry
        // with the same IP, whatever its transport, is removed with a lost event, and the report
        // is accepted. Example: stored A and C both at IP x, new report B at x, so A and C are
        // both lost and B is kept.
        boolean result = true;
        String ipAddress = endPoint.getIpAddr();
        if (ipAddress == null) {
            result = false;
            NstackxLog.logDebug(TAG, "preProcessWifiEndpoint: ipAddress is null");
            return result;
        }
        Iterator<Map.Entry<String, NearbyEndpoint>> iterator = null;
        iterator = discoveredEndpoints.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, NearbyEndpoint> next = iterator.next();
            NearbyEndpoint opppoint = next.getValue();
            String eid = next.getKey();
            if (ipAddress.equals(opppoint.getIpAddr())) {
                if (!endpointId.equals(eid)) {
                    NstackxLog.logDebug(TAG, "Endpoint lost:" + eid
                        + ",SameIpAddressReceived.");
                    notifyEndpointLost(eid);
                    iterator.remove();
                }
            }
        }
        NstackxLog.logDebug(TAG, "preProcessWifiEndpoint: result = " + result);
        return result;
    }

    /**
     * Gets connect request endpoint by endpoint ID.
     *
     * @param endpointId Endpoint ID.
     * @return Endpoint information.
     */
    public NearbyEndpoint getConnectRequestEndpoint(String endpointId) {
        // Same contract as getConnectedEndpoint, applied to the connect-request map under its
        // lock.
        if (endpointId == null) {
            return null;
        }

        synchronized (connectRequestEndpoints) {
            return getEndpointCopy(endpointId, connectRequestEndpoints);
        }
    }

    /**
     * Get service ID.
     *
     * @return Service ID.
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * Clears discovered list and starts the endpoint status checker.
     */
    public void onDiscoverStart() {
        // Clearing sends no lost events for endpoints from the previous session; the sweep is then
        // rescheduled from scratch.
        NstackxLog.logDebug(TAG, "onDiscoverStart");
        synchronized (discoveredEndpoints) {
            discoveredEndpoints.clear();
            startEndpointStatusChecker();
        }
    }

    /**
     * Removes disconnected endpoint.
     *
     * @param endpointId Endpoint ID.
     */
    public void onEndpointDisconnect(String endpointId) {
        NstackxLog.logDebug(TAG, "onEndpointDisconnect: " + endpointId);
        if (endpointId == null) {
            return;
        }

        synchronized (connectedEndpoints) {
            // Discovered and connect-request entries for the same ID are left in place.
            connectedEndpoints.remove(endpointId);
        }
    }

    /**
     * Get endpoint copy.
     */
    private NearbyEndpoint getEndpointCopy(String endpointId, Map<String, NearbyEndpoint> endpoints) {
        // The caller must hold the lock of the map it passes. Null comes back both for an absent
        // ID and for a failed clone, so null does not always mean absent.
        NearbyEndpoint endpoint = endpoints.get(endpointId);
        if (endpoint == null) {
            return endpoint;
        }

        Object object = null;
        try {
            object = endpoint.clone();
        } catch (CloneNotSupportedException e) {
            NstackxLog.logError(TAG, "GetEndpoint: Clone failed," + e.getMessage());
        }
        if (object instanceof NearbyEndpoint) {
            return (NearbyEndpoint)object;
        }
        return null;
    }

    /**
     * Filter Ble devices.
     */
    private boolean preProcessBleEndpoint(String endpointId, NearbyEndpoint endPoint) {
        // BLE filter keyed on BR MAC: a report without one is rejected. Otherwise every other
        // entry with that MAC is removed with a lost event and the report is accepted; unlike the
        // BR filter, it walks the whole map and never rejects on a match.
        String brMacAddress = endPoint.getBrMac();
        if (brMacAddress == null) {
            NstackxLog.logDebug(TAG, "preProcessBleEndpoint: brMacAddress is null");
            return false;
        }
        boolean result = true;
        Iterator<Map.Entry<String, NearbyEndpoint>> iterator = null;
        iterator = discoveredEndpoints.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, NearbyEndpoint> next = iterator.next();
            NearbyEndpoint opppoint = next.getValue();
            String eid = next.getKey();
            if (brMacAddress.equals(opppoint.getBrMac())) {
                if (!endpointId.equals(eid)) {
                    NstackxLog.logDebug(TAG, "Endpoint lost:" + eid
                        + ",SameBrMacAddressReceived.");
                    notifyEndpointLost(eid);
                    iterator.remove();
                }
            }
        }
        NstackxLog.logDebug(TAG, "preProcessBrEndpoint: result = " + result);
        return result;
    }

    /**
     * Callback when Discovered Endpoint InfoReceived.
     *
     * @param endpointId Endpoint ID.
     * @param endPoint Endpoint information.
     */
    public void onDiscoveredEndpointInfoReceived(String endpointId, NearbyEndpoint endPoint) {
        // A null ID or endpoint is ignored without logging.
        if (endpointId == null || endPoint == null) {
            return;
        }

        NstackxLog.logDebug(TAG, "onDiscoveredEndpointInfoReceived:" + endpointId + ",DeviceType:"
            + endPoint.getDeviceType());

        NearbyEndpoint updatedEndpoint = null;
        // Filtering, add or merge, and the read-back share one lock, so the sweep cannot remove
        // the entry between them.
        synchronized (discoveredEndpoints) {
            boolean result = preProcessEndpointInfo(endpointId, endPoint);
            // A rejected report stores nothing, but any evictions the filter already made stay in
            // effect.
            if (!result) {
                return;
            }
            if (discoveredEndpoints.containsKey(endpointId)) {
                updateEndpoint(endpointId, endPoint);
            } else {
                addDiscoveredEndpoint(endpointId, endPoint);
            }
            // Null when the add failed on clone; the connected map is then left alone.
            updatedEndpoint = discoveredEndpoints.get(endpointId);
        }

        if (updatedEndpoint != null) {
            // This lock is taken only after the discovered lock is released, so the two are never
            // held together here.
            synchronized (connectedEndpoints) {
                // If the endpoint is in connectedEndpointsMap, update endpoint in connectedEndpointsMap.
                NearbyEndpoint connectedEndpoint = connectedEndpoints.get(endpointId);
                if (connectedEndpoint != null) {
                    connectedEndpoint.copyFrom(updatedEndpoint);
                    NstackxLog.logDebug(TAG,
                        "OnDiscoveredEndpointInfoReceived: update endpoint in ConnectedEndpointMap.");
                }
            }
        }
    }

    /**
     * Adds connected endpoint.
     *
     * @param endpointId Endpoint ID.
     * @param endPoint Endpoint information.
     */
    public void onEndpointConnect(String endpointId, NearbyEndpoint endPoint) {
        NstackxLog.logDebug(TAG, "onEndpointConnect: " + endpointId);
        if (endpointId == null) {
            return;
        }

        if (endPoint == null) {
            return;
        }

        // Cloned outside the lock; a failed clone leaves the map unchanged, and a successful one
        // replaces any earlier entry for the ID.
        Object object = null;
        try {
            object = endPoint.clone();
        } catch (CloneNotSupportedException e) {
            NstackxLog.logError(TAG, "OnEndpointConnect: Clone failed," + e.getMessage());
        }
        NearbyEndpoint newEndpoint = null;
        if (object instanceof NearbyEndpoint) {
            newEndpoint = (NearbyEndpoint)object;
        }
        if (newEndpoint == null) {
            return;
        }
        synchronized (connectedEndpoints) {
            connectedEndpoints.put(endpointId, newEndpoint);
        }
    }

    /**
     * Clears connected, discovered and connect request endpoint lists.
     */
    public void clearAllEndpoints() {
        // Each map is cleared under its own lock, one after another and never nested; no lost
        // events are sent and the sweep keeps running.
        synchronized (connectedEndpoints) {
            connectedEndpoints.clear();
        }

        synchronized (discoveredEndpoints) {
            discoveredEndpoints.clear();
        }

        synchronized (connectRequestEndpoints) {
            connectRequestEndpoints.clear();
        }
    }

    /**
     * Add listener.
     *
     * @param listener discovery api callback.
     */
    public void setListener(DiscoveryCallback listener) {
        // Null is accepted and silences the found and lost callbacks.
        this.listener = listener;
    }

    /**
     * Callback when connect request endpoint InfoReceived.
     */
    public void onConnectRequestEndpointInfoReceived(String endpointId, NearbyEndpoint endPoint) {
        // No IP or MAC filtering and no listener callbacks here; the entry is only stored or
        // merged, with its timestamp refreshed.
        if (endpointId == null || endPoint == null) {
            return;
        }

        NstackxLog.logDebug(TAG, "onConnectRequestEndpointInfoReceived:" + ",DeviceType:" + endPoint.getDeviceType());
        synchronized (connectRequestEndpoints) {
            NearbyEndpoint oldEndpoint = connectRequestEndpoints.get(endpointId);
            String logStr = null;
            // The first report is cloned and stored; later ones are merged into the stored object
            // with copyFrom. A failed clone only changes the log line.
            if (oldEndpoint == null) {
                Object object = null;
                try {
                    object = endPoint.clone();
                } catch (CloneNotSupportedException e) {
                    NstackxLog.logError(TAG, "OnConnectRequestEndpointInfoReceived: Clone failed," + e.getMessage());
                }
                NearbyEndpoint newEndpoint = null;
                if (object instanceof NearbyEndpoint) {
                    newEndpoint = (NearbyEndpoint)object;
                }
                if (newEndpoint != null) {
                    newEndpoint.updateTimestamp();
                    connectRequestEndpoints.put(endpointId, newEndpoint);
                    logStr = "Add Endpoint:";
                    logStr += endpointId;
                } else {
                    logStr = "Add Endpoint failed.";
                }
            } else {
                oldEndpoint.copyFrom(endPoint);
                oldEndpoint.updateTimestamp();
                logStr = "Update Endpoint:";
                logStr += endpointId;
            }
            NstackxLog.logDebug(TAG, logStr);
        }
    }

    /**
     * The pre-BLE bit alone gives false, which lets a pre-BLE-only entry still produce its first
     * found event later.
     */
    private boolean isDiscoveredByAnyTransport(NearbyEndpoint endpoint) {
        if (endpoint.hasDeviceType((byte) 1)) {
            return true;
        }

        if (endpoint.hasDeviceType((byte) 2)) {
            return true;
        }

        if (endpoint.hasDeviceType((byte) 4)) {
            return true;
        }

        return false;
    }

    /**
     * A null old name never counts as a change, so the first name learned does not trigger lost
     * and found; a non-null old name against a null new name does count.
     */
    private boolean isNameChanged(NearbyEndpoint oldEndpoint, NearbyEndpoint newEndpoint) {
        boolean nameChanged = false;
        String oldName = oldEndpoint.getEndpointName();
        String newName = newEndpoint.getEndpointName();
        if (oldName != null && !oldName.equals(newName)) {
            nameChanged = true;
            NstackxLog.logDebug(TAG,
                    "Endpoint NameChanged:oldName=" + oldName + ",newName=" + newName);
        }
        return nameChanged;
    }

    /**
     * True for any of the four transport bits; the sweep ages out only these entries.
     */
    private boolean isConnectable(NearbyEndpoint endpoint) {
        return endpoint.hasDeviceType((byte) 4) ||
                endpoint.hasDeviceType((byte) 1) ||
                endpoint.hasDeviceType((byte) 8) ||
                endpoint.hasDeviceType((byte) 2);
    }

    /**
     * The type label is picked in the order Wi-Fi, BLE, then BR, so an endpoint with both the
     * Wi-Fi and BLE bits is labelled wifi and a pre-BLE-only one stays unKnown.
     */
    private void reportEndpointFound(String endpointId, NearbyEndpoint endPoint) {
        NstackxLog.logDebug(TAG, "BI Report uid = " + uid);
        String type = "unKnown";
        if (endPoint.hasDeviceType((byte) 4)) {
            type = "wifi";
        } else if (endPoint.hasDeviceType((byte) 1)) {
            type = "ble";
        } else if (endPoint.hasDeviceType((byte) 2)) {
            type = "br";
        }
        NstackxLog.logInfo(TAG, "[NEARBY_DISC]onEndpointFound, type=" + type);
        // The service ID passed on comes from the endpoint, not from this manager's serviceId
        // field.
        String serviceId = endPoint.getServiceId();
        String endpointName = endPoint.getEndpointName();
        // Without a listener, the found event is only logged.
        if (this.listener != null) {
            EndpointInfo2 endpointInfo2 = new EndpointInfo2(serviceId, endpointName);
            NstackxLog.logInfo(TAG, "[NEARBY_DISC]callback to APP -> onEndpointFound(). EndpointId=" + endpointId);
            StatusInfo statusInfo = new StatusInfo(uid, type);
            this.listener.onEndpointFound(endpointId, endpointInfo2, statusInfo);
        }
    }
}
