package com.huawei.hms.nearby;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打点日志字段
 */
public class ReportBuilder {
    /**
     * Orders fixed header keys as service, version, apiName, appid, package, cpAppVersion, then
     * other keys, with ext last.
     */
    private Comparator comparator = (Comparator<String>) (s1, s2) -> compareKeys(s1, s2);

    private TreeMap<String, String> sortedFields = new TreeMap<String, String>(comparator);

    private LinkedHashMap<String, String> extFields = new LinkedHashMap<>();

    /**
     * Keeps service, version, apiName, appid, package and cpAppVersion in front and ext at the end.
     */
    private static int compareKeys(String s1, String s2) {
        switch (s2) {
            case "apiName":
                if (s1.equals("service") || s1.equals("version")) {
                    return -1;
                }
                return 1;
            case "appid":
                if (s1.equals("service") || s1.equals("version") || s1.equals("apiName")) {
                    return -1;
                }
                return 1;
            case "package":
                if (s1.equals("service") || s1.equals("version") || s1.equals("apiName") || s1.equals("appid")) {
                    return -1;
                }
                return 1;
            case "cpAppVersion":
                if (s1.equals("service") || s1.equals("version") || s1.equals("apiName") || s1.equals("appid")
                    || s1.equals("package")) {
                    return -1;
                }
                return 1;
            case "service":
                // Any key before service compares greater, keeping service first.
                return 1;
            case "version":
                if (s1.equals("service")) {
                    return -1;
                }
                return 1;
            default:
                // Among two non-header keys, ext sorts after and everything else before, so
                // unknown keys keep no stable alphabetical order.
                if (s1.equals("ext")) {
                    return 1;
                }
                return -1;
        }
    }

    /**
     * 执行结果
     *
     * @param result result
     * @return Nearby Builder
     */
    public ReportBuilder setResult(int result) {
        sortedFields.put("result", String.valueOf(result));
        return this;
    }

    /**
     * 国家码
     *
     * @return Nearby Builder
     */
    public ReportBuilder setCountryCode() {
        // Stores the SDK version string under countryCode.
        extFields.put("countryCode", SdkInfo.getInstance().getVersion());
        return this;
    }

    /**
     * The huawei CP app version when build the app
     *
     * @param cpAppVersion cpAppVersion
     * @return Nearby Builder
     */
    public ReportBuilder setCpAppVersion(String cpAppVersion) {
        sortedFields.put("cpAppVersion", cpAppVersion);
        return this;
    }

    /**
     * Version of the Huawei HMS core app when the SDK runs
     *
     * @param hmsCoreVer hmsCoreVer
     * @return Nearby Builder
     */
    public ReportBuilder setHmsCoreVer(String hmsCoreVer) {
        extFields.put("HMSCoreVer", hmsCoreVer);
        return this;
    }

    /**
     * 打点字段添加
     *
     * @param model model
     * @return Nearby Builder
     */
    public ReportBuilder setModel(String model) {
        sortedFields.put("model", model);
        return this;
    }

    /**
     * 打点字段添加
     *
     * @param packageName packageName
     * @return Nearby Builder
     */
    public ReportBuilder setPackage(String packageName) {
        sortedFields.put("package", packageName);
        return this;
    }

    /**
     * 打点字段添加
     *
     * @param resultDesc resultDesc
     * @return Nearby Builder
     */
    public ReportBuilder setResultDesc(String resultDesc) {
        extFields.put("resultDesc", resultDesc);
        return this;
    }

    /**
     * 打点字段添加
     *
     * @param sdkType sdkType
     * @return Nearby Builder
     */
    public ReportBuilder setSdkType(String sdkType) {
        sortedFields.put("sdkType", sdkType);
        return this;
    }

    /**
     * 打点字段添加
     *
     * @param sdkVersion sdkVersion
     * @return Nearby Builder
     */
    public ReportBuilder setSdkVersion(String sdkVersion) {
        sortedFields.put("sdkVersion", sdkVersion);
        return this;
    }

    /**
     * 打点字段添加
     *
     * @param version version
     * @return Nearby Builder
     */
    public ReportBuilder setVersion(String version) {
        sortedFields.put("version", version);
        return this;
    }

    /**
     * 打点字段添加
     *
     * @param transId transId
     * @return Nearby Builder
     */
    public ReportBuilder setTransId(String transId) {
        sortedFields.put("transId", transId);
        return this;
    }

    /**
     * 打点字段添加
     *
     * @param transferDataType transferDataType
     * @return Nearby Builder
     */
    public ReportBuilder setTransferDataType(String transferDataType) {
        extFields.put("transferDataType", transferDataType);
        return this;
    }

    /**
     * 打点字段添加
     *
     * @param transferResult transferResult
     * @return Nearby Builder
     */
    public ReportBuilder setTransferResult(String transferResult) {
        extFields.put("transferResult", transferResult);
        return this;
    }

    /**
     * API名称 x.x.x
     *
     * @param transId transId
     * @return Nearby Builder
     */
    public ReportBuilder setApiName(String transId) {
        // Only a name with exactly three dot-separated parts sets service and apiName; anything
        // else is ignored. For "a.b.c" service is "a".
        String[] names = transId.split("\\.");
        if (names.length == 3) {
            sortedFields.put("service", names[0]);
            sortedFields.put("apiName", transId);
        }
        return this;
    }

    /**
     * 调用时间
     *
     * @param callTime callTime
     * @return Nearby Builder
     */
    public ReportBuilder setCallTime(long callTime) {
        sortedFields.put("callTime", String.valueOf(callTime));
        return this;
    }

    /**
     * 耗时统计
     *
     * @param costTime costTime
     * @return Nearby Builder
     */
    public ReportBuilder setCostTime(long costTime) {
        sortedFields.put("costTime", String.valueOf(costTime));
        return this;
    }

    /**
     * NetworkInfo info
     *
     * @param networkType networkType
     * @param uuid uuid
     * @return Nearby Builder
     */
    public ReportBuilder setNetworkInfo(String networkType, String uuid) {
        sortedFields.put("networkType", networkType);
        sortedFields.put("UUID", uuid);
        return this;
    }

    /**
     * 发现channel类型
     *
     * @param discoverChannelType discoverChannelType
     * @return Nearby Builder
     */
    public ReportBuilder setDiscoverChannelType(String discoverChannelType) {
        extFields.put("discoverChannelType", discoverChannelType);
        return this;
    }

    /**
     * 发现设备时间
     *
     * @param discoverCompleteTime discoverCompleteTime
     * @return Nearby Builder
     */
    public ReportBuilder setDiscoverCompleteTime(String discoverCompleteTime) {
        extFields.put("discoverCompleteTime", discoverCompleteTime);
        return this;
    }

    public ReportBuilder setAppid(String appid) {
        sortedFields.put("appid", appid);
        return this;
    }

    /**
     * 连接结果
     *
     * @param connectResult connectResult
     * @return Nearby Builder
     */
    public ReportBuilder setConnectResult(String connectResult) {
        extFields.put("connectResult", connectResult);
        return this;
    }

    /**
     * 连接通道
     *
     * @param connectionPolicy connectionPolicy
     * @param connectCostTime  connectCostTime
     * @return Nearby Builder
     */
    public ReportBuilder setConnectionPolicy(String connectionPolicy, String connectCostTime) {
        extFields.put("connectionPolicy", connectionPolicy);
        extFields.put("connectCostTime", connectCostTime);
        return this;
    }

    /**
     * 崩溃打点
     *
     * @param crashModuleName crashModuleName
     * @param crashStackTrace crashStackTrace
     * @return Nearby Builder
     */
    public ReportBuilder setCrash(String crashModuleName, String crashStackTrace) {
        extFields.put("crashModuleName", crashModuleName);
        // exceptionType is taken only when the trace has a colon with text after it, for example
        // "java.lang.X: msg" gives "java.lang.X".
        if (crashStackTrace != null && crashStackTrace.split(":").length > 1) {
            extFields.put("exceptionType", crashStackTrace.split(":")[0]);
        }
        extFields.put("crashStackTrace", crashStackTrace);
        return this;
    }

    /**
     * 数据传输
     *
     * @param transferDataSize     transferDataSize
     * @param transferChannelType  transferChannelType
     * @param transferDataCostTime transferDataCostTime
     * @return Nearby Builder
     */
    public ReportBuilder setTransferData(String transferDataSize, String transferChannelType,
        String transferDataCostTime) {
        extFields.put("transferDataSize", transferDataSize);
        extFields.put("transferChannelType", transferChannelType);
        extFields.put("transferDataCostTime", transferDataCostTime);
        return this;
    }

    /**
     * 连接wifi结果
     *
     * @param wifiConnect      wifiConnect
     * @param wifiLinkType     wifiLinkType
     * @param connectWifiError connectWifiError
     * @return Nearby Builder
     */
    public ReportBuilder setWifiConnectResult(String wifiConnect, String wifiLinkType, String connectWifiError) {
        extFields.put("wifiConnectResult", wifiConnect);
        extFields.put("wifiLinkType", wifiLinkType);
        extFields.put("wifiConnectErrorMessage", connectWifiError);
        return this;
    }

    /**
     * Map转Json
     *
     * @param map Map
     * @return JsonString
     */
    public static String toJson(Map<String, String> map) {
        // A null map gives an empty string, not "{}".
        if (map == null) {
            return "";
        }

        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> element : map.entrySet()) {
                json.put(element.getKey(), element.getValue());
            }
        } catch (JSONException e) {
            ApiLog.logError("ReportFieldsBuilder", "Create Json Failed!");
        }
        return json.toString();
    }

    /**
     * 创建
     *
     * @return Nearby Report
     */
    public LinkedHashMap<String, String> build() {
        // ext is added only when extFields has entries; calling build again re-puts ext, which
        // adds a duplicate entry because of the comparator.
        if (extFields == null || extFields.isEmpty()) {
            return new LinkedHashMap<>(sortedFields);
        }

        String ext = ReportBuilder.toJson(extFields);
        sortedFields.put("ext", ext);
        // Copied into a LinkedHashMap so the sorted order is kept while later builder changes do
        // not affect the result.
        return new LinkedHashMap<>(sortedFields);
    }
}
