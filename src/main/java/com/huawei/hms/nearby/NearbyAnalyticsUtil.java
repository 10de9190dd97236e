package com.huawei.hms.nearby;

import android.os.Binder;
import android.os.Build;

import com.huawei.hms.nearby.common.AppAuthInfo;

public class NearbyAnalyticsUtil {

    private static final String model = Build.MODEL;

    //Define the event value.
    private static AnalyticsEvent buildBaseEvent() {
        AnalyticsEvent event = new AnalyticsEvent()
            .setSdkType("fullSdk")
            .setSdkVersion("6.4.0.300")
            .setApiVersion("6.4.0.300")
            .setExtra("").setDefaults()
            .setDeviceModel(model)
            .setNetworkInfo(GlobalStatusHelper.getInstance().getNetworkType2(),
                GlobalStatusHelper.getInstance().getDeviceUuid());
        return event;
    }

    private static AnalyticsEvent buildEvent(AppAuthInfo info) {
        AnalyticsEvent event = buildBaseEvent()
            .setPackageName(info.getPkgName())
            .setAppId(info.getAppId())
            .setFingerprint(info.getFingerprint());
        return event;
    }

    public static void reportTransferResult2(int transferResult,long dataId, int dataType) {
        int callerUid = EventIdTracker.getIndex(dataId);
        if (callerUid < 0) {
            return;
        }
        EventIdTracker.removeId(dataId);
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(callerUid);
        if (info == null) {
            ApiLog.logError("NearbyHiAnalyticsUtil","cp PackageName is not register.");
            return;
        }
        reportEvent(buildEvent(info)
                .setEventName("nearby.transfer.sendDataResult")
                .setResult(0)
                .setDuration(10L)
                .setTimestamp(System.currentTimeMillis())
                .setUid(Integer.toString(callerUid))
                .setStatusCode(StatusCode.getStatusCode(0))
                .setTransferResult(Integer.toString(transferResult))
                .setDataType(Integer.toString(dataType)));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportTransferResult() transferResult " + transferResult
                + " dataId " + dataId +" dataType " + dataType);
    }

    public static void reportApiCall2(int result, long timestamp, long duration, String eventName) {
        int callerUid = Binder.getCallingUid();
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(callerUid);
        if (info == null) {
            ApiLog.logDebug("NearbyHiAnalyticsUtil","cp PackageName is not register.");
            return;
        }
        reportEvent(buildEvent(info)
                .setEventName(eventName)
                .setResult(result)
                .setDuration(duration)
                .setTimestamp(timestamp)
                .setUid(Integer.toString(callerUid))
                .setStatusCode(StatusCode.getStatusCode(result)));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportApiCall() " + eventName + " result " + result);
    }

    public static void reportApiCallWithType(int result, long timestamp, long duration, String eventName, int dataType) {
        int callerUid = Binder.getCallingUid();
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(callerUid);
        if (info == null) {
            ApiLog.logDebug("NearbyHiAnalyticsUtil","cp PackageName is not register.");
            return;
        }
        reportEvent(buildEvent(info)
            .setEventName(eventName)
            .setResult(result)
            .setDuration(duration)
            .setTimestamp(timestamp)
            .setUid(Long.toString(callerUid))
            .setStatusCode(StatusCode.getStatusCode(result))
            .setDataType(Integer.toString(dataType)));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportApiCall() " + eventName + " result " + result +
            " dataType " + dataType);
    }

    public static void reportConnectResult2(int callerUid,String eventName,int connectResult) {
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(callerUid);
        if (info == null) {
            ApiLog.logError("NearbyHiAnalyticsUtil","cp PackageName is not register.");
            return;
        }
        reportEvent(buildEvent(info)
                .setEventName(eventName)
                .setResult(0)
                .setDuration(10L)
                .setTimestamp(System.currentTimeMillis())
                .setUid(Integer.toString(callerUid))
                .setStatusCode(StatusCode.getStatusCode(0))
                .setConnectResult(Integer.toString(connectResult)));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportConnectResult() connectResult " + connectResult);
    }

    public static void reportScanInfo2(int callerUid, String eventName, String channelType) {
        long discoverTime =
            EventIdTracker.getDiscoverTime(callerUid, "nearby.discovery.startScanInfo");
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
                .setEventName(eventName)
                .setResult(0)
                .setDuration(10L)
                .setTimestamp(System.currentTimeMillis())
                .setUid(Integer.toString(callerUid))
                .setStatusCode(StatusCode.getStatusCode(0))
                .setScanTime(Long.toString(discoverTime))
                .setChannelType(channelType));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportScanInfo() scanTime " + discoverTime + " channelType " + channelType);
    }

    public static void reportConnectInfo2(int callerUid, String startEventName,String eventName,String connectionPolicy) {
        long connectCostTime =
            EventIdTracker.getConnectCostTime(callerUid, startEventName, eventName);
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
                .setEventName(eventName)
                .setResult(0)
                .setDuration(10L)
                .setTimestamp(System.currentTimeMillis())
                .setUid(Integer.toString(callerUid))
                .setStatusCode(StatusCode.getStatusCode(0))
                .setConnectionPolicy(connectionPolicy,Long.toString(connectCostTime)));
        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportConnectInfo() connectionPolicy " + connectionPolicy
                + " connectCostTime " + connectCostTime);
    }

    public static void reportTransferInfo2(long packetSize, String channelType,long dataId, int dataType) {
        long dataCostTime =
                EventIdTracker.getTransferCostTime("nearby.transfer.sendDataInfo", dataId);
        if (dataCostTime < 0) {
            ApiLog.logWarn("NearbyHiAnalyticsUtil","transferDataCostTime=" + dataCostTime);
            return;
        }
        int callerUid = EventIdTracker.getIndex(dataId);
        if (callerUid < 0) {
            return;
        }
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(callerUid);
        if (info == null) {
            ApiLog.logError("NearbyHiAnalyticsUtil","cp PackageName is not register.");
            return;
        }
        reportEvent(buildEvent(info)
                .setEventName("nearby.transfer.sendDataInfo")
                .setResult(0)
                .setDuration(10L)
                .setTimestamp(System.currentTimeMillis())
                .setUid(Integer.toString(callerUid))
                .setStatusCode(StatusCode.getStatusCode(0))
                .setTransferInfo(Long.toString(packetSize), channelType,
                        Long.toString(dataCostTime))
                .setDataType(Integer.toString(dataType)));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportTransferInfo() dataSize " + packetSize + " channelType "
                + channelType + " dataCostTime " + dataCostTime + " dataId " + dataId +" dataType " + dataType);
    }

    public static void reportWifiLinkInfo2(ChannelInfo channelInfo) {
        if (channelInfo == null) {
            return;
        }
        AppAuthInfo info = AppAuthCache.getInstance().getAppAuthInfo(channelInfo.getFrequency());
        if (info == null) {
            return;
        }
        reportEvent(buildEvent(info)
                .setEventName("nearby.connection.wifiLinkInfo")
                .setResult(0)
                .setDuration(10L)
                .setTimestamp(System.currentTimeMillis())
                .setUid(Long.toString(Binder.getCallingUid()))
                .setStatusCode(StatusCode.getStatusCode(0))
                .setWifiLinkInfo(channelInfo.getSsid(),
                    channelInfo.getPassword(),channelInfo.getKey()));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportWifiLinkInfo() nearby.connection.wifiLinkInfo wifiLinkType "
            + channelInfo.getPassword());
    }

    public static void reportEvent(AnalyticsEvent event) {
        AnalyticsReporter.getInstance().reportEvent("60000", event.toMap());
    }

    public static void reportCrashInfo2(String eventName,String exceptionModuleName,String exceptionName) {

        reportEvent(buildBaseEvent()
                .setEventName(eventName)
                .setTimestamp(System.currentTimeMillis())
                .setUid(Long.toString(Binder.getCallingUid()))
                .setCrashInfo(exceptionModuleName, exceptionName));

        ApiLog.logInfo("NearbyHiAnalyticsUtil","reportCrashInfo() " + eventName + " moduleName " + exceptionModuleName +
                " versionCode 60400300");
    }
}
