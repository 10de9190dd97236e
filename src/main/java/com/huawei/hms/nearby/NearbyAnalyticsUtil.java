/*
 * Builds and sends analytics events about API calls, transfers, connections, scans, Wi-Fi links
 * and crashes. Each report starts from a base event with fixed SDK fields, the device model, the
 * country code and network info. Except for crash reports, it then adds the calling app's package,
 * app id and fingerprint from AppAuthCache, and a report is dropped when the uid has no cached
 * info. The uid comes from Binder's calling uid, from the uid ConnectionTimeUtil stored for a data
 * id, or from the caller. Elapsed times also come from ConnectionTimeUtil, and a negative time
 * drops the report. Every event then goes through reportEvent to AnalyticsReporter.
 */
package com.huawei.hms.nearby;

import android.os.Binder;
import android.os.Build;

import com.huawei.hms.nearby.common.AppAuthInfo;

public class NearbyAnalyticsUtil {

    /**
     * Read once when the class loads and reused for every event.
     */
    private static final String model = Build.MODEL;

    //Define the event value.
    private static ReportBuilder buildBaseEvent() {
        // Holds only device and SDK fields with no app identity, which lets reportCrashInfo2 use
        // it directly, so crash reports need no registered caller.
        ReportBuilder event = new ReportBuilder()
            .setSdkType("fullSdk")
            .setSdkVersion("6.4.0.300")
            .setVersion("6.4.0.300")
            .setHmsCoreVer("").setCountryCode()
            .setModel(model)
            .setNetworkInfo(GlobalStatusHelper.getInstance().getNetworkType(),
                GlobalStatusHelper.getInstance().getDeviceUuid());
        return event;
    }

    /**
     * Adds the app identity; the fingerprint from AppAuthInfo goes into the CP app version field.
     */
    private static ReportBuilder buildEvent(AppAuthInfo info) {
        ReportBuilder event = buildBaseEvent()
            .setPackage(info.getPkgName())
            .setAppid(info.getAppId())
            .setCpAppVersion(info.getFingerprint());
        return event;
    }

    public static void reportTransferResult2(int transferResult,long dataId, int dataType) {
        // The uid is the one recorded for this dataId, not the Binder caller; a negative uid means
        // no uid was found, and nothing is reported.
        int callerUid = ConnectionTimeUtil.getUidByDataId(dataId);
        if (callerUid < 0) {
            return;
        }
        // The mapping is removed before the auth lookup, so it is gone even when the report is
        // then dropped for an unregistered app.
        ConnectionTimeUtil.removeDataIdUid(dataId);
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(callerUid);
        if (info == null) {
            ApiLog.logError("NearbyHiAnalyticsUtil","cp PackageName is not register.");
            return;
        }
        // Result and status text are fixed at 0 and the cost time at 10; the real outcome travels
        // in the transferResult field.
        reportEvent(buildEvent(info)
                .setApiName("nearby.transfer.sendDataResult")
                .setResult(0)
                .setCostTime(10L)
                .setCallTime(System.currentTimeMillis())
                .setTransId(Integer.toString(callerUid))
                .setResultDesc(StatusCode.getStatusCode(0))
                .setTransferResult(Integer.toString(transferResult))
                .setTransferDataType(Integer.toString(dataType)));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportTransferResult() transferResult " + transferResult
                + " dataId " + dataId +" dataType " + dataType);
    }

    public static void reportApiCall2(int result, long timestamp, long duration, String eventName) {
        // Binder.getCallingUid gives the uid of the process behind the incoming IPC call being
        // handled, or this process's own uid outside one, so the event is tied to the right app
        // only when this runs on that call's thread.
        int callerUid = Binder.getCallingUid();
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(callerUid);
        if (info == null) {
            ApiLog.logDebug("NearbyHiAnalyticsUtil","cp PackageName is not register.");
            return;
        }
        // Unlike the fixed-value reports, the result, duration and timestamp given by the caller
        // are reported as they are, with the status text for that result.
        reportEvent(buildEvent(info)
                .setApiName(eventName)
                .setResult(result)
                .setCostTime(duration)
                .setCallTime(timestamp)
                .setTransId(Integer.toString(callerUid))
                .setResultDesc(StatusCode.getStatusCode(result)));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportApiCall() " + eventName + " result " + result);
    }

    /**
     * Same as reportApiCall2, plus the transfer data type.
     */
    public static void reportApiCallWithType(int result, long timestamp, long duration, String eventName, int dataType) {
        int callerUid = Binder.getCallingUid();
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(callerUid);
        if (info == null) {
            ApiLog.logDebug("NearbyHiAnalyticsUtil","cp PackageName is not register.");
            return;
        }
        // Long.toString of the int uid gives the same digits that Integer.toString gives in the
        // other methods.
        reportEvent(buildEvent(info)
            .setApiName(eventName)
            .setResult(result)
            .setCostTime(duration)
            .setCallTime(timestamp)
            .setTransId(Long.toString(callerUid))
            .setResultDesc(StatusCode.getStatusCode(result))
            .setTransferDataType(Integer.toString(dataType)));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportApiCall() " + eventName + " result " + result +
            " dataType " + dataType);
    }

    /**
     * Takes the uid from the caller instead of from Binder; the connect outcome goes in
     * connectResult while result stays 0.
     */
    public static void reportConnectResult2(int callerUid,String eventName,int connectResult) {
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(callerUid);
        if (info == null) {
            ApiLog.logError("NearbyHiAnalyticsUtil","cp PackageName is not register.");
            return;
        }
        reportEvent(buildEvent(info)
                .setApiName(eventName)
                .setResult(0)
                .setCostTime(10L)
                .setCallTime(System.currentTimeMillis())
                .setTransId(Integer.toString(callerUid))
                .setResultDesc(StatusCode.getStatusCode(0))
                .setConnectResult(Integer.toString(connectResult)));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportConnectResult() connectResult " + connectResult);
    }

    public static void reportScanInfo2(int callerUid, String eventName, String channelType) {
        // Time since the scan start recorded for this uid under the startScanInfo name; a negative
        // value skips the report with a warning.
        long discoverTime =
            ConnectionTimeUtil.getCostTime(callerUid, "nearby.discovery.startScanInfo");
        if (discoverTime < 0) {
            ApiLog.logWarn("NearbyHiAnalyticsUtil","discoverTime = " + discoverTime);
            return;
        }
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(callerUid);
        if (info == null) {
            ApiLog.logDebug("NearbyHiAnalyticsUtil","cp PackageName is not register.");
            return;
        }
        reportEvent(buildEvent(info)
                .setApiName(eventName)
                .setResult(0)
                .setCostTime(10L)
                .setCallTime(System.currentTimeMillis())
                .setTransId(Integer.toString(callerUid))
                .setResultDesc(StatusCode.getStatusCode(0))
                .setDiscoverCompleteTime(Long.toString(discoverTime))
                .setDiscoverChannelType(channelType));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportScanInfo() scanTime " + discoverTime + " channelType " + channelType);
    }

    public static void reportConnectInfo2(int callerUid, String startEventName,String eventName,String connectionPolicy) {
        // Elapsed time between the two named events for this uid, where a negative value skips the
        // report; the policy and this time are written together by setConnectionPolicy.
        long connectCostTime =
            ConnectionTimeUtil.getCostTime(callerUid, startEventName, eventName);
        if (connectCostTime < 0) {
            ApiLog.logWarn("NearbyHiAnalyticsUtil","connectCostTime=" + connectCostTime);
            return;
        }
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(callerUid);
        if (info == null) {
            ApiLog.logError("NearbyHiAnalyticsUtil","cp PackageName is not register.");
            return;
        }
        reportEvent(buildEvent(info)
                .setApiName(eventName)
                .setResult(0)
                .setCostTime(10L)
                .setCallTime(System.currentTimeMillis())
                .setTransId(Integer.toString(callerUid))
                .setResultDesc(StatusCode.getStatusCode(0))
                .setConnectionPolicy(connectionPolicy,Long.toString(connectCostTime)));
        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportConnectInfo() connectionPolicy " + connectionPolicy
                + " connectCostTime " + connectCostTime);
    }

    public static void reportTransferInfo2(long packetSize, String channelType,long dataId, int dataType) {
        // The cost time is checked before the uid lookup, and unlike reportTransferResult2, this
        // method leaves the dataId's uid mapping in place.
        long dataCostTime =
                ConnectionTimeUtil.getCostTime("nearby.transfer.sendDataInfo", dataId);
        if (dataCostTime < 0) {
            ApiLog.logWarn("NearbyHiAnalyticsUtil","transferDataCostTime=" + dataCostTime);
            return;
        }
        int callerUid = ConnectionTimeUtil.getUidByDataId(dataId);
        if (callerUid < 0) {
            return;
        }
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(callerUid);
        if (info == null) {
            ApiLog.logError("NearbyHiAnalyticsUtil","cp PackageName is not register.");
            return;
        }
        reportEvent(buildEvent(info)
                .setApiName("nearby.transfer.sendDataInfo")
                .setResult(0)
                .setCostTime(10L)
                .setCallTime(System.currentTimeMillis())
                .setTransId(Integer.toString(callerUid))
                .setResultDesc(StatusCode.getStatusCode(0))
                .setTransferData(Long.toString(packetSize), channelType,
                        Long.toString(dataCostTime))
                .setTransferDataType(Integer.toString(dataType)));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportTransferInfo() dataSize " + packetSize + " channelType "
                + channelType + " dataCostTime " + dataCostTime + " dataId " + dataId +" dataType " + dataType);
    }

    /**
     * Null channel info or an unregistered caller makes it return quietly, without the log lines
     * the other methods write.
     */
    public static void reportWifiLinkInfo2(ChannelInfo channelInfo) {
        if (channelInfo == null) {
            return;
        }
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(Binder.getCallingUid());
        if (info == null) {
            return;
        }
        // The channel's SSID, password and key values are passed to setWifiConnectResult in that
        // order.
        reportEvent(buildEvent(info)
                .setApiName("nearby.connection.wifiLinkInfo")
                .setResult(0)
                .setCostTime(10L)
                .setCallTime(System.currentTimeMillis())
                .setTransId(Long.toString(Binder.getCallingUid()))
                .setResultDesc(StatusCode.getStatusCode(0))
                .setWifiConnectResult(channelInfo.getSsid(),
                    channelInfo.getPassword(),channelInfo.getKey()));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportWifiLinkInfo() nearby.connection.wifiLinkInfo wifiLinkType "
            + channelInfo.getPassword());
    }

    /**
     * The one exit point for every report in this class; each event is built here and sent under
     * the same fixed event id.
     */
    public static void reportEvent(ReportBuilder event) {
        AnalyticsReporter.getInstance().reportEvent("60000", event.build());
    }

    /**
     * Does no auth lookup, so it reports even for unregistered callers; the transaction id is the
     * Binder calling uid, and no result or cost time is set.
     */
    public static void reportCrashInfo2(String eventName,String exceptionModuleName,String exceptionName) {

        reportEvent(buildBaseEvent()
                .setApiName(eventName)
                .setCallTime(System.currentTimeMillis())
                .setTransId(Long.toString(Binder.getCallingUid()))
                .setCrash(exceptionModuleName, exceptionName));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportCrashInfo() " + eventName + " moduleName " + exceptionModuleName +
                " versionCode 60400300");
    }
}
