/*
 * A lazily created singleton holding the active StrategyConfig. It starts as starStrategy, an
 * EmptyStrategyConfig with both flags false, and setStrategy can swap it. prefersBr and
 * shouldRetry read the two flags of the current config. createPipeline picks the transport for a
 * discovered endpoint: a WifiConnectionPipeline when the endpoint has device type 4, otherwise a
 * BluetoothPipeline when it has a BR MAC, otherwise null.
 */
package com.huawei.hms.nearby;

public class ConnectionStrategy {
    private static volatile ConnectionStrategy instance;

    public static final StrategyConfig defaultStrategy = new DefaultStrategyConfig();

    public static final StrategyConfig meshStrategy = new MeshStrategyConfig();

    public static final StrategyConfig starStrategy = new EmptyStrategyConfig();

    private StrategyConfig currentStrategy;

    private ConnectionStrategy() {
        currentStrategy = starStrategy;
    }

    public static ConnectionStrategy getInstance() {
        if (instance == null) {
            synchronized (ConnectionStrategy.class) {
                if (instance == null) {
                    instance = new ConnectionStrategy();
                }
            }
        }
        return instance;
    }

    public boolean prefersBr() {
        return this.currentStrategy.preferBr;
    }

    public boolean shouldRetry() {
        return this.currentStrategy.retryOnFailure;
    }

    /**
     * Returns null for a null endpoint or for one with neither device type 4 nor a BR MAC; the
     * Wi-Fi check comes first, so an endpoint with both gets the Wi-Fi pipeline.
     */
    public StreamConnection createPipeline(NearbyEndpoint enpoint, String clientName, ConnectionSpec connectContext) {
        if (enpoint == null) {
            NstackxLog.logError("ConnectionStrategy", "endpoint id is null");
            return null;
        }
        StreamConnection pipeline = null;
        String brMac = enpoint.getBrMac();
        if (enpoint.hasDeviceType((byte) 4)) {
            NstackxLog.logDebug("ConnectionStrategy", "Wifi pipeline. port is " + enpoint.getPort());
            NstackxLog.logInfo("ConnectionStrategy", "[NEARBY_CONN]requestConnect, pipeline: WIFI");
            pipeline =  new WifiConnectionPipeline(enpoint.getIpAddr(), enpoint.getPort(), true);
        } else if (brMac != null) {
            NstackxLog.logDebug("ConnectionStrategy", "Br pipeline");
            NstackxLog.logInfo("ConnectionStrategy", "[NEARBY_CONN]requestConnect, pipeline: BR");
            pipeline = new BluetoothPipeline(brMac, clientName, connectContext);
        }
        return pipeline;
    }

    public void setStrategy(StrategyConfig currentStrategy) {
        this.currentStrategy = currentStrategy;
    }

    /**
     * Two public flags read by ConnectionStrategy, both false unless a subclass constructor sets
     * them.
     */
    public static class StrategyConfig {

        public boolean retryOnFailure = false;

        public boolean preferBr = false;

        private StrategyConfig() {
        }

        /**
         * The private constructor is reachable only through this one, whose argument is ignored;
         * every subclass calls super(null).
         */
        public StrategyConfig(DefaultStrategyConfig defaultStrategyConfig) {
            this();
        }
    }
}
