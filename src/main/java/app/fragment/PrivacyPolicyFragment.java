/*
 * Builds one long formatted text with bold headings and plain body, and shows it in a single
 * TextView inside an inflated layout. On its first call, onCreateView inflates the layout, finds
 * the text view, appends every heading and paragraph in reading order to one
 * SpannableStringBuilder, and sets that builder on the view. Later calls skip all of this and
 * return the cached root view. Headings go through appendBoldText, which bolds only the characters
 * it appends, while body text is appended plainly, so the styling on screen follows the exact
 * order of these calls.
 */
package app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import common.AppInfo;
import com.raltarel.ovh.R;
import app.resource.ResourceIds;

/**
 * Fragment whose only state is the cached root view and the text view inside it; it reads no
 * arguments, and the text it shows is fixed when its view is first created.
 */
public class PrivacyPolicyFragment extends Fragment {
    /**
     * Null until the first onCreateView; after that it holds the inflated layout and also marks
     * the text as already built, so setting it back to null would make the next onCreateView
     * inflate and build everything again.
     */
    public View rootView = null;
    /**
     * Assigned in the same branch as rootView, so it is null before the first onCreateView and
     * afterwards points into rootView; it is the only view that receives the built text.
     */
    public TextView privacyText;

    /**
     * After the first call this returns the same View object every time; layoutInflater and
     * viewGroup are used only on the first call, and the bundle is never read. It is declared
     * final, so subclasses cannot replace the build-once behaviour.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
         // This guard makes the whole build run once per fragment instance: when the framework
         // asks for the view again, the existing view with its text is returned instead of
         // rebuilding the long spannable.
         if (rootView == null) {
             // Debug log with tag "g", written only when the view is actually built, not when the
             // cached view is reused.
             Log.d("g", "AppFragment onCreateView function");
             // attachToRoot is false because the fragment framework adds the returned view to its
             // container itself; viewGroup is passed only so the layout's root parameters are
             // resolved against it.
             rootView = layoutInflater.inflate(R.layout.view_privacy, viewGroup, false);
             // The id comes from ResourceIds rather than R.id; if the layout has no view with that
             // id, findViewById returns null and the setText call at the end of this branch throws
             // a NullPointerException.
             privacyText = rootView.findViewById(ResourceIds.tv_privacy);
             // Single mutable buffer for the whole text; every later step appends to its end, so
             // its length only grows and each appendBoldText call can measure its span from the
             // current length.
             SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
             // Title and preamble, all plain: the app name comes first and is read once here,
             // followed by fixed date lines and the introductory paragraphs; the trailing blank
             // line separates them from the first bold heading.
             spannableStringBuilder
                     .append(AppInfo.getAppName())
                     .append("\n")
                     .append("更新日期：2021年06月30日\n")
                     .append("生效日期：2021年06月30 日\n")
                     .append("晨光软件工作室（“晨光软件”、“我们”或“我们的”）非常注重保护用户（“您”）的个人信息及隐私，我们深知个人信息对您的重要性，并将按照法律法规要求和业界成熟的安全标准，采取相应的安全保护措施来保护您的个人信息。我们希望通 过本隐私政策向您清晰地介绍在使用我们的产品\\服务时，我们如何处理您的个人信息，以及我们保护这些信息的方式。\n")
                     .append("【特别提示】请您在使用我们提供的各项产品/服务前，仔细阅读并充分理解本《隐私政策》（重点内容我们已将字体加粗请您特别关注）并作出相应选择。一旦您使用或继续使用我们的产品/服务时，即意味着您同意我们按照本隐私政策处理您的相关信息。\n")
                     .append("本隐私政策仅适用于我们所收集的您的个人信息，并不适用于任何第三方对您的个人信息的收集，以及任何第三方提"
                             + "供的服务或第三方的信息使用规则，我们对任何第三方收集、储存和使用的您个人信息的行为在法律允许的范围内亦不承担任何责任。\n")
                     .append("\n");
             // First top-level heading; the bold span also covers its trailing newline, because
             // appendBoldText spans the whole string it receives.
             appendBoldText(spannableStringBuilder,"一 、我们如何收集和使用的您的个人信息\n");
             // Plain definition paragraph; the heading's span is exclusive at both ends, so text
             // appended right after it stays regular weight.
             spannableStringBuilder
                     .append("个人信息是指以电子或者其他方式记录的能够单独或者与其他信息结合识别特定自然人身份或者反映特定自然人活动情况的各种信息。\n\n");

            // A whole sentence shown in bold rather than a heading; appendBoldText accepts any
            // string, not just titles.
            appendBoldText(spannableStringBuilder,
                    "我们仅会出于本政策所述的以下目的，收集和使用您的个人信息：\n");

            // Numbered purpose entries follow a fixed pattern of one bold title line and one plain
            // append for the body, which ends in a blank line so the entries are visually
            // separated.
            appendBoldText(spannableStringBuilder,"1. 注册、登录晨光软件账号\n");
            spannableStringBuilder
                    .append("当您注册、登录晨光软件产品及相关服务时，您可以通过手机号创建账号，我们将通过发送短信验证码来验证您的身份是否有效，并且 "
                            + "您可以完善相关的网络身份识别信息（如昵称、密码），收集这些信息是为了帮助您完成注册。您还可以根据自身需求选择填写性 " +
                            "别、生日、地区及介绍等信息完善您的个人信息。\n\n");

            // The body lists collected device data and explains two runtime permissions; the three
            // newlines at its end leave extra space before the permission list that follows.
            appendBoldText(spannableStringBuilder,"2. 产品的正常运行\n");
            spannableStringBuilder
                    .append("当您使用晨光软件的相关服务时，为了保障软件与服务的正常运行，我们会收集您的硬件型号、操作系统版本号、国际移动设备识别码（IMEI）、网络设备硬件地址（MAC）、IP 地址、iOS广告标识符（IDFA)、软件版本号、读写外置存储信息、网络接入方式及类型、操作日志信息（如服务故障信息），通讯录（以及通话记录）、照片、摄像头这类信息是为提供服务必须收集的基础信息。\n"
                            + "读写外置存储信息。\n"
                            + "我们在应用第一次启动时，将会请求您授权读写外置存储信息权限。我们必须申请此权限，用于存储您在产品使用过程中产生的数据，拒绝此权限将导致您无法正常使用该应用。\n"
                            + "• 通讯录（以及通话记录）、照片权限，需要您为我们提供。\n"
                            + "我们必须申请此权限，用于完成新旧手机的备份操作，拒绝此权限将导致您无法正常传输数据到新手机，也不能从旧手机传送通讯录和照片数据。\n\n\n");

            // Start of the permission list: each entry is a bold numbered title followed by one
            // plain block with the Android permission name, a description and a usage line. Its
            // numbering starts again at 1, separate from the purpose entries, which continue
            // around it.
            appendBoldText(spannableStringBuilder,"1.读取SD卡中的内容（读取存储空间/照片权限）\n");
            spannableStringBuilder
                    .append("android.permission.READ_EXTERNAL_STORAGE\n"
                            + "提供读取手机储存空间内数据的功能\n"
                            + "用于：\n"
                            + "用于读取您旧手机的照片等文件，以实现传送到新手机的功能\n\n");

            appendBoldText(spannableStringBuilder,"2.访问网络\n");
            spannableStringBuilder
                    .append("android.permission.INTERNET\n"
                            + "允许应用程序打开网络套接字\n"
                            + "用于：\n"
                            + "用于App客户端与服务端网络通信，验证您的账号信息等\n\n");

            appendBoldText(spannableStringBuilder,"3.写入/删除SD卡中的内容（写入/删除/存储空间/照片权限）\n");
            spannableStringBuilder
                    .append("android.permission.WRITE_EXTERNAL_STORAGE\n"
                            + "提供写入外部储存功能\n"
                            + "用于：\n"
                            + "用于将旧手机的资料存储到新手机\n\n");

            appendBoldText(spannableStringBuilder,"4.允许应用程序读取用户的联系人数据的权限\n");
            spannableStringBuilder
                    .append("android.permission.READ_CONTACTS\n"
                            + "功能说明\n"
                            + "读取联系人数据\n"
                            + "用于：\n"
                            + "用于将旧手机的联系人传输到新手机\n\n");

            appendBoldText(spannableStringBuilder,"5.允许应用程序写入用户的联系人数据的权限\n");
            spannableStringBuilder
                    .append("android.permission.WRITE_CONTACTS\n"
                            + "功能说明\n"
                            + "写入联系人数据\n"
                            + "用于：\n"
                            + "用于将旧手机的联系人恢复到新手机\n\n");

            appendBoldText(spannableStringBuilder,"6.允许应用程序连接蓝牙设备\n");
            spannableStringBuilder
                    .append("android.permission. BLUETOOTH\n"
                            + "功能说明\n"
                            + "允许蓝牙建立连接\n"
                            + "用于：\n"
                            + "新旧手机通过蓝牙进行连接\n\n");

            appendBoldText(spannableStringBuilder,"7.蓝牙扫描和配对\n");
            spannableStringBuilder
                    .append("android.permission. BLUETOOTH_ADMIN\n"
                            + "功能说明\n"
                            + "扫描和发现其它蓝牙设备，并请求连接\n"
                            + "用于：\n"
                            + "新旧手机扫描附近蓝牙设备建立连接\n\n");

            appendBoldText(spannableStringBuilder,"8.查看Wi-Fi状态\n");
            spannableStringBuilder
                    .append("android.permission.ACCESS_WIFI_STATE\n"
                            + "功能说明\n"
                            + "允许应用程序查看Wi-Fi状态\n"
                            + "用于：\n"
                            + "查看wifi 连接状态\n\n");

            appendBoldText(spannableStringBuilder,"9.读取手机状态和身份（电话权限、设备权限）\n");
            spannableStringBuilder
                    .append("android.permission.READ_PHONE_STATE\n"
                            + "功能说明\n"
                            + "提供读取手机设备标识等信息，请您放心该权限无法监听、获取您的任何通话内容与信息\n"
                            + "用于：\n"
                            + "读取设备通话状态和识别码，识别手机设备ID，保证运营商网络免流服务，用于信息展示、账号登录、安全保障等主要功能\n\n");

            appendBoldText(spannableStringBuilder,"10. 允许应用程序查询粗略的地理位置\n");
            spannableStringBuilder
                    .append("android.permission. ACCESS_COARSE_LOCATION\n"
                            + "功能说明\n"
                            + "允许应用程序查询当前粗略的地理位置\n"
                            + "用于：\n"
                            + "华为Nearby SDK所需权限，用于新旧手机通过蓝牙建立连接。\n"
                            + "备注1：从android6.0开启，为了更好的保护用户的数据安全，所有需要访问硬件唯一标识符的地方都需要申请位置权限。若无该权限，新旧手机无法建立蓝牙连接。\n"
                            + "备注2：本公司不存储您的任何地理位置信。\n\n");

            appendBoldText(spannableStringBuilder,"11. 允许应用程序查询精确的地理位置\n");
            spannableStringBuilder
                    .append("android.permission. ACCESS_FINE_LOCATION\n"
                            + "功能说明\n"
                            + "华为Nearby SDK所需权限，允许应用程序查询当前粗略的地理位置\n"
                            + "用于：\n"
                            + "用于新旧手机通过蓝牙建立连接。\n"
                            + "备注1：从android6.0开启，为了更好的保护用户的数据安全，所有需要访问硬件唯一标识符的地方都需要申请位置权限。若无该权限，新旧手机无法建立蓝牙连接。\n"
                            + "备注2：本公司不存储您的任何地理位置信。\n");

            appendBoldText(spannableStringBuilder,"12. 允许应用程序改变WIFI状态\n");
            spannableStringBuilder
                    .append("android.permission. CHANGE_WIFI_STATE\n"
                            + "功能说明\n"
                            + "改变WIFI的连接状态\n"
                            + "用于：\n"
                            + "华为Nearby SDK权限，新旧手机迁移数据时，若WIFI高速传输通道无法建立，则通过手机自建热点的方式，继续传输\n\n");

            appendBoldText(spannableStringBuilder,"13.允许应用请求安装其他应用程序\n");
            spannableStringBuilder
                    .append("android.permission.REQUEST_INSTALL_PACKAGES\n"
                            + "功能说明\n"
                            + "允许应用请求安装其他应用程序\n"
                            + "用于：\n"
                            + "安装转移到新手机的应用\n\n");

            appendBoldText(spannableStringBuilder,"14.查看网络状态\n");
            spannableStringBuilder
                    .append("android.permission.ACCESS_NETWORK_STATE\n"
                            + "功能说明\n"
                            + "允许应用程序查看网络状态\n"
                            + "用于：\n"
                            + "查看当前网络状态\n");

            // Entries 15 to 17 cover Bluetooth permissions that their text describes as new in
            // Android 12; each block ends with two extra newlines, giving wider gaps than the
            // earlier entries.
            appendBoldText(spannableStringBuilder,"15.允许应用程序扫描附近其他的蓝牙设备\n");
            spannableStringBuilder
                    .append("android.permission.BLUETOOTH_SCAN\n"
                            + "功能说明\n"
                            + "Android 12新增权限，用于使用蓝牙扫描附近其他的蓝牙设备\n"
                            + "用于：\n"
                            + "新旧手机扫描附近蓝牙设备建立连接\n\n\n");

            appendBoldText(spannableStringBuilder,"16.当前的设备被其他的蓝牙设备所发现\n");
            spannableStringBuilder
                    .append("android.permission.BLUETOOTH_ADVERTISE\n"
                            + "功能说明\n"
                            + "Android 12新增权限，用于允许当前的设备被其他的蓝牙设备所发现\n"
                            + "用于：\n"
                            + "新旧手机扫描附近蓝牙设备建立连接\n\n\n");

            appendBoldText(spannableStringBuilder,"17.用于连接之前已经配对过的蓝牙设备\n");
            spannableStringBuilder
                    .append("android.permission.BLUETOOTH_CONNECT\n"
                            + "功能说明\n"
                            + "Android 12新增权限，用于连接之前已经配对过的蓝牙设备\n"
                            + "用于：\n"
                            + "新旧手机扫描附近蓝牙设备建立连接\n\n\n");

            appendBoldText(spannableStringBuilder,"18.用于查询APP已安装列表\n");
            spannableStringBuilder
                    .append("android.permission.QUERY_ALL_PACKAGES\n"
                            + "功能说明\n"
                            + "获取安装的应用列表\n"
                            + "用于：\n"
                            + "把旧手机的APP迁移到新手机。\n\n\n");

            appendBoldText(spannableStringBuilder,"19.允许应用程序访问作用域存储中的外部存储\n");
            spannableStringBuilder
                    .append("android.permission.MANAGE_EXTERNAL_STORAGE\n"
                            + "功能说明\n"
                            + "Android 11新增权限，允许应用程序访问作用域存储中的外部存储\n"
                            + "用于：\n"
                            + "获取旧手机中的图片、视频、文档。\n\n\n");

            // The purpose entries resume at number 3 after the permission list; from here the same
            // pattern of bold title plus plain body continues.
            appendBoldText(spannableStringBuilder,"3. 优化产品、服务及用户使用安全\n");
            spannableStringBuilder
                    .append("为帮助我们更好的了解您的使用情况，解决您在产品中出现的问题。我们可能记录网络日志信息，以及使用软件及相关服务的频率、崩溃数据、总体安装、使用情况、性能数据等信息。\n\n");


            // This bold heading is followed by one plain block that ends with a line introducing
            // the SDK list, so the list headings below read as its continuation.
            appendBoldText(spannableStringBuilder,"4. 开展内部数据分析和研究，第三方SDK统计服务，改善我们的产品或服务\n");

            spannableStringBuilder
                    .append("我们收集数据是根据您与我们的互动和您所做出的选择，包括您的隐私设置以及您使用的产品和功能。我们收集的数据可能包括SDK/API/JS代码版本、浏览器、互联网服务提供商、IP地址、平台、时间戳、应用标识符、应用程序版本、应用分发渠道、独立设备标识符、iOS广告标识符（IDFA)、安卓广告主标识符、网卡（MAC）地址、国际移动设备识别码（IMEI）、设备型号、终端制造厂商、终端设备操作系统版本、会话启动/停止时间、语言所在地、时区和网络状态、读写外置存储信息、CPU和电池使用情况等。\n"
                            + "为保障软件相关功能的实现与应用安全稳定的运行，我们可能会接入由第三方提供的软件开发包（SDK）实现相关目的。\n"
                            + "我们会对合作方获取信息的软件工具开发包（SDK）进行严格的安全监测，以保护数据安全。\n"
                            + "我们对接入的相关第三方SDK在目录中列明。\n"
                            + "请注意，第三方SDK可能因为其版本升级、策略调整等原因导致数据处理类型存在一定变化，请以其公示的官方说明为准。\n\n"
                            + "我们对接入的相关第三方 SDK 在目录中列明如下：\n");

            // Bold label for the third-party SDK entries; each entry below is a bold name line
            // followed by one plain block of labelled fields, one field per line.
            appendBoldText(spannableStringBuilder,"第三方SDK列表：\n");

            appendBoldText(spannableStringBuilder,"可能使用友盟SDK统计\n");
            spannableStringBuilder
                    .append("服务类型：为提供数据统计、数据分析服务。\n"
                            + "使用目的：用于统计分析；统计分析服务帮助您了解您的最终用户如何使用您的产品（含服务，包括但不限于移动应用客户端、移动网站、应用平台、PC网站、站点及【友盟+】确认可提供服务的其他终端等，以下同），并且帮助您分析您的产品在不同终端设备上的表现。当您在产品里集成了【友盟+】统计分析工具之后，您的产品就通过【友盟+】统计分析工具收集和传送数据到我们的服务器。我们收集唯一设备识别码（IMEI/Mac/DEVICE_ID/Android ID/IDFA/OPENUDID/GUID/SIM 卡 IMSI 信息）发送到aaid.umeng.com以提供统计分析服务，并通过地理位置校准报表数据准确性，提供基础反作弊能力\n"
                            + "涉及个人信息类型：设备信息（IMEI/MAC/Android ID/IDFA/OpenUDID/GUID/SIM卡IMSI/地理位置等）\n"
                            + "使用场景：用户在使用手机克隆APP时使用\n"
                            + "合作方主体：北京锐讯灵通科技有限公司、友盟同欣（北京）科技有限公司、浙江阿里巴巴云计算有限公司、北京缔元信互联网数据技术有限公司等\n"
                            + "SDK包名：com.umeng\n"
                            + "收集方式：SDK采集\n"
                            + "合作方隐私权政策链接：https://developer.umeng.com/docs/147377/detail/209997\n"
                            + "SDK服务提供商安全能力描述：ISO/IEC 27001:2013 信息安全管理体系认证、ISO/IEC 27018:2019 公有云个人信息保护管理体系认证，成为国内首批获得此高标准公有云个人信息保护证书的大数据服务商\n"
                            + "合作方官网链接https://developer.umeng.com/docs/147377/detail/210024\n"
                            + "（备注， 包含网址： uc.cn ,因友盟与 优视科技同属阿里巴巴集团，其 sdk 会共用此域名）\n");

            appendBoldText(spannableStringBuilder,"微信 SDK：\n");
            spannableStringBuilder
                    .append("使用目的：支持微信登录和分享\n"
                            + "涉及个人信息类型：设备标识符（Android如IMEI、Android ID、Serial）、MAC地址、WLAN接入点\n"
                            + "使用场景：在用户使用微信登录或者分享时使用\n"
                            + "合作方主体：深圳市腾讯计算机系统有限公司\n"
                            + "收集方式：SDK采集\n"
                            + "合作方隐私权政策链接：https://weixin.qq.com/cgi-bin/readtemplate?lang=zh_CN&t=weixin_agreement&s=privacy\n"
                            + "合作方官网链接https://open.weixin.qq.com/\n");

            appendBoldText(spannableStringBuilder,"微信支付 SDK：\n");
            spannableStringBuilder
                    .append("使用目的：支持微信支付，用于用户开通会员\n"
                            + "涉及个人信息类型：设备标识符（Android如IMEI、Android ID、Serial）、MAC地址、WLAN接入点\n"
                            + "使用场景：在用户使用微信支付时使用\n"
                            + "合作方主体：深圳市腾讯计算机系统有限公司\n"
                            + "收集方式：SDK采集\n"
                            + "合作方隐私权政策链接：https://weixin.qq.com/cgi-bin/readtemplate?lang=zh_CN&t=weixin_agreement&s=privacy\n"
                            + "合作方官网链接https://open.weixin.qq.com/\n");

            appendBoldText(spannableStringBuilder,"可能使用腾讯广告（优量汇）SDK：\n");
            spannableStringBuilder
                    .append("使用目的：加入腾讯广告（优量汇 SDK）向用户展示广告信息，反作弊。\n"
                            + "涉及个人信息类型：设备 MAC 地址、唯一设备识别码、位置信息\n"
                            + "使用场景：用户在使用手机克隆APP时使用\n"
                            + "合作方主体：深圳市腾讯计算机系统有限公司\n"
                            + "收集方式：SDK采集\n"
                            + "SDK 服务提供商安全能力描述：在合理的安全水平内使用各种安全保护措施以保障信息的\n"
                            + "安全。例如，使用加密技术（例如，TLS、SSL）、匿名化处理等手段来保护个人信息\n"
                            + "官网链接：https://adnet.qq.com/\n"
                            + "《优量汇 SDK 隐私保护声明》\n"
                            + "合作方隐私权政策链接https://imgcache.qq.com/gdt/cdn/adn/uniondoc/ylh_sdk_privacy_statement.html\n");

            appendBoldText(spannableStringBuilder,"华为HMS Core Nearby SDK：\n");
            spannableStringBuilder
                    .append("使用目的：使用蓝牙、Wi-Fi等技术，发现附近的设备并与它们通信。\n"
                            + "涉及个人信息类型：设备 MAC 地址、唯一设备识别码、位置信息\n"
                            + "使用场景：用户在使用手机克隆APP时，需要传输文件时使用\n"
                            + "合作方主体：华为技术有限公司\n"
                            + "收集方式：SDK采集\n"
                            + "合作方隐私权政策链接：https://privacy-drcn.dbankcdn.cn/cch5/WiseSecurity-AS/hms-core_EU_b0_latest/priweb/privacy-statement-zh-cn.htm\n"
                            + "SDK 服务提供商安全能力描述：华为将作为您的数据处理方，根据《AppGallery Connect数据处理附录》（即《华为Nearby服务使用协议》和《华为开发者服务协议》中的一部分）来处理用户的个人数据。\n"
                            + "官网链接：https://developer.huawei.com/cn/\n"
                            + "《AppGallery Connect数据处理附录》\n"
                            + "链接https://developer.huawei.com/consumer/cn/doc/20215\n"
                            + "《华为Nearby服务使用协议》\n"
                            + "链接https://developer.huawei.com/consumer/cn/doc/64141665\n"
                            + "《华为开发者服务协议》\n"
                            + "链接https://developer.huawei.com/consumer/cn/doc/start/agreement-0000001052728169\n\n");

            // This entry breaks the one-title-one-block pattern: its plain text ends without a
            // newline, so the bold phrase appended next continues on the same line.
            appendBoldText(spannableStringBuilder,"支付宝SDK：\n");
            spannableStringBuilder
                    .append("使用目的：用户支付\n"
                            + "收集个人信息类型：\n"
                            + "为了保障您的账户和资金安全以及支付服务的安全稳定运行，同时为了履行反洗钱、反恐怖融资、反电信网络诈骗等法定义务，我们需要收集和使用您的下列个人信息：");
            // Inline bold phrase: start is the builder length after the preceding sentence and end
            // is the length after this phrase, so only those characters are bold. With the builder
            // at length L and a phrase of n characters, the span is [L, L + n).
            appendBoldText(spannableStringBuilder,
                    "可变更设备唯一标识、基本设备信息、软件安装列表 以及 网络信息");
            // Plain continuation on the same line; the exclusive end of the previous span keeps
            // this sentence from taking on the bold style.
            spannableStringBuilder
                    .append("。为实现网络链路的选择和优化，以提升用户体验，我们需要收集和使用网络信息");
            // The leading newline closes the mixed bold-and-plain paragraph; the trailing blank
            // line separates this entry from the next section.
            spannableStringBuilder
                    .append("\n运营方：支付宝（中国）网络技术有限公司\n"
                            + "第三方官网或者隐私政策链接：https://opendocs.alipay.com/common/02kiq3?highlight_field=%E6%94%AF%E4%BB%98%E5%AE%9D\n"
                            + "\n");

            appendBoldText(spannableStringBuilder,"5. 为您提供安全保障\n");
            spannableStringBuilder
                    .append("为提高您使用我们提供的服务的安全性，更准确地预防钓鱼网站欺诈和木马病毒，我们可能会使用或整合您的个人信息以及我们的关联方、合作伙伴取得您授权或者依法共享的信息，根据您的使用习惯和常用软件信息等来综合判断您的账号及交易风险，包括验证身份，预防、发现、调查可能存在的欺诈、网络病毒、网络攻击等安全风险以及违反我们或关联方协议、政策或规则等行为，以保护您、其他用户、我们或关联方的合法权益，并记录一些我们认为有风险的链接(“URL”)。\n\n");

            appendBoldText(spannableStringBuilder,"6. 其他用途\n");
            spannableStringBuilder
                    .append("我们将信息用于本政策未载明的其他用途，或者将基于特定目的收集而来的信息用于其他目的时，会单独征求您的授权同意。\n\n");

            // Bold heading followed by separate single-line appends, one per bullet, each ending
            // in a newline; adding or removing a bullet means adding or removing one append call.
            appendBoldText(spannableStringBuilder,"7. 请您知悉，以下情形中，我们收集、使用个人信息无需征得您的授权同意\n");
            spannableStringBuilder.append("另外，根据相关法律法规及国家标准，以下情形中，我们可能会收集、使用您的相关个人信息无需征求您的授权同意：\n");
            spannableStringBuilder.append("• 与国家安全、国防安全等国家利益直接相关的；与公共安全、公共卫生、公共知情等重大公共利益直接相关的；\n");
            spannableStringBuilder.append("• 与犯罪侦查、起诉、审判和判决执行等直接相关的；\n");
            spannableStringBuilder.append("• 出于维护您或其他个人的生命、财产、声誉等重大合法权益但又很难得到本人同意的；\n");
            spannableStringBuilder.append("• 所收集的个人信息是您自行向社会公众公开的；\n");
            spannableStringBuilder.append("• 从合法公开披露的信息中收集个人信息的，如合法的新闻报道、政府信息公开等渠道；\n");
            spannableStringBuilder.append("• 根据您要求签订和履行合同所必需的；\n");
            spannableStringBuilder.append("• 用于维护所提供的产品或服务的安全稳定运行所必需的，例如发现、处置产品或服务的故障；\n");
            spannableStringBuilder.append("• 为开展合法的新闻报道所必需的；\n");
            spannableStringBuilder.append("• 出于公共利益开展统计或学术研究所必要，且其对外提供学术研究或描述的结果时，对结果中所包含的个人信息进行去标识化处理的；\n");
            spannableStringBuilder.append("• 法律法规规定的其他情形。\n\n");

            // Top-level heading followed directly by a bold subsection title, which gives two
            // consecutive bold lines as two separate spans with no plain text between them.
            appendBoldText(spannableStringBuilder, "二 、我们如何共享、转让、公开披露您的个人信息\n");
            appendBoldText(spannableStringBuilder, "1. 共享个人信息\n");
            spannableStringBuilder
                    .append("我们不会将您的个人信息转让给任何公司、组织和个人，但以下情况除外：\n"
                            +"• 在获取明确同意的情况下转让：获得您的明确同意后，我们会向其他方转让您的个人信息；\n"
                            +"• 在涉及合并、收购或破产清算时，如涉及到个人信息转让，我们会在要求新的持有您个人信息的公司、组织继续受此隐私政策的约束，否则我们将要求该公司、组织重新向您征求授权同意。\n"
                            +"• 基于法定情形下：根据法律法规的规定、诉讼争议解决需要，或行政、司法等有权机关依法提出的要求。\n\n");

            appendBoldText(spannableStringBuilder,"2. 转让个人信息\n");
            spannableStringBuilder
                    .append("我们不会将您的个人信息转让给任何公司、组织和个人，但以下情况除外：\n");
            spannableStringBuilder
                    .append("• 在获取明确同意的情况下转让：获得您的明确同意后，我们会向其他方转让您的个人信息。\n"
                            +"• 在涉及合并、收购或破产清算时，如涉及到个人信息转让，我们会在要求新的持有您个人信息的公司、组织继续受此隐私政策的约束，否则我们将要求该公司、组织重新向您征求授权同意。\n\n");

            appendBoldText(spannableStringBuilder,"3. 公开披露个人信息\n");
            spannableStringBuilder
                    .append("我们仅会在以下情况下，且采取符合业界标准的安全防护措施的前提下，才可能公开披露您的个人信息：\n"
                            +"• 根据您的需求，在您明确同意的披露方式下披露您所指定的个人信息；\n"
                            +"• 根据法律、法规的要求、强制性的行政执法或司法要求所必须提供您个人信息的情况下，我们可能会依据所要求的个人信息类型和披露方式公开披露您的个人信息。在符合法律法规的前提下，当我们收到上述披露信息的请求时，我们会要求必须出具与之相应的法律文件，如传票或调查函。\n\n");

            // Next top-level section, in the same pattern of a bold heading followed by a bold
            // subsection title and one plain body block.
            appendBoldText(spannableStringBuilder,"三 、个人信息安全保护\n");

            appendBoldText(spannableStringBuilder,"1. 共享个人信息\n");
            spannableStringBuilder
                    .append("•我们努力为用户的信息安全提供保障，以防止信息的泄露、丢失、不当使用、未经授权访问和披露等。我们使用多方位的安全保护措施，以确保用户的个人信息保护处于合理的安全水平，包括技术保护手段、管理制度控制、安全体系保障等诸多方面。同时，我们采用业界领先的技术保护措施。我们使用的技术手段包括但不限于防火墙、加密（例如SSL）、去标识化或匿名化处理、访问控制措施等。此外，我们还会不断加强安装在您设备端的软件的安全能力。例如，我们会在您的设备本地完成部分信息加密工作，以巩固安全传输；我们会了解您设备安装的应用信息和运行的进程信息，以预防病毒、木马等恶意程序。\n"
                            + "• 在不幸发生个人信息安全事件后，我们会立即成立专项应急小组，启动应急预案，防止安全事件扩大，并按照法律法规的要求及时向您告知:安全事件的基本情况和可能的影响、我们已采取或将要采取的处置措施、您可自主防范和降低风险的建议、对您的补救措施等。我们将及时将事件相关情况以邮件、信函、电话等方式告知您，难以逐一告知个人信息主体时，我们会采取合理、有效的方式发布公告。同时，我们还将按照监管部门要求，主动上报个人信息安全事件的处置情况。\n\n");

            appendBoldText(spannableStringBuilder,"四 、未成年人的个人信息保护\n");
            spannableStringBuilder
                    .append("我们非常重视对未成年人个人信息的保护。我们的网站和服务主要面向未成年人。如您为未成年人的，建议您请您的父母或监护人仔细阅读本隐私权政策，并在征得您的父母或监护人同意的前提下使用我们的服务或向我们提供信息。\n"
                            +"• 对于经父母或监护人同意使用我们的产品或服务而收集未成年人个人信息的情况，我们只会在法律法规允许、父母或监护人明确同意或者保护未成年人所必要的情况下使用、共享、转让或披露此信息。\n"
                            +"• 如果我们发现自己在未事先获得可证实的父母或法定监护人同意的情况下收集了未成年人的个人信息，则会设法尽快删除相关数据。\n\n");

            // Rights section: a plain introductory paragraph, then bullet-style bold titles, each
            // followed by its plain explanation.
            appendBoldText(spannableStringBuilder,"五 、你的权利\n");
            spannableStringBuilder
                    .append("我们非常重视你对个人信息的管理，并尽全力保护你对于你个人信息的查询、访问、修改、删除、撤回同意授权、注销账号、投诉举报以及设置隐私功能等权利，以使你有能力保障你的隐私和安全。\n\n");

            appendBoldText(spannableStringBuilder,"• 访问、删除、更正你的个人信息\n");
            spannableStringBuilder.append("你可以查询、访问和更改你的头像、用户名、性别、生日等基本信息，你可以在晨光软件产品的账号中心进行查询、访问和更改。\n\n");

            // Two bold titles in a row share the single plain paragraph appended after the second
            // one.
            appendBoldText(spannableStringBuilder,"• 改变你授权同意范围或撤销授权\n");
            appendBoldText(spannableStringBuilder,"• 改变或撤回敏感信息权限\n");
            spannableStringBuilder
                    .append("你可以在晨光软件产品中删除信息、更改隐私设置以及在设备本身操作系统中关闭地理位置、通讯录、摄像头、麦克风等权限改变同意范围或撤回你的授权\n\n");

            appendBoldText(spannableStringBuilder,"• 注销你的账号\n");
            // This body ends with one newline rather than a blank line, so the next bold title
            // starts on the following line with no gap; the entries after it keep that tighter
            // spacing.
            spannableStringBuilder
                    .append("你可以在晨光软件产品中[注销]按钮或者联系客服申请注销账号。在你注销账号前，我们将验证你的个人身份、安全状态、设备信息等。你知悉并理解，注销账号的行为是不可逆的行为，当你注销账号后，我们将删除有关你的相关信息或进行匿名化处理，但法律法规另有规定的除外\n");

            appendBoldText(spannableStringBuilder,"• 投诉举报\n");
            spannableStringBuilder
                    .append("你可按照我们公示的制度进行投诉或举报。如果你认为你的个人信息权利可能受到侵害，或者发现侵害个人信息权利的线索（例如：认为我们收集你的个人信息违反法律规定或者双方约定），你可以通过点击个人中心的联系客服，通过客服与我们联系。我们核查后会5个工作日及时反馈你的投诉与举报。\n");

            appendBoldText(spannableStringBuilder,"• 访问隐私政策\n");
            spannableStringBuilder
                    .append("你可以在注册页面，或者在登录页面、个人中心页面查看本隐私政策的全部内容\n");

            appendBoldText(spannableStringBuilder,"六 、通知和修订\n");
            spannableStringBuilder
                    .append("为给您提供更好的服务，我们的业务将不时变化，本隐私政策也将随之调整。\n"
                            + "未经您明确同意，我们不会削减您依据本隐私政策所应享有的权利。我们会通过在我们网站、移动端上发出更新版本或以其他方式提醒您相关内容的更新，也请您访问我们以便及时了解最新的隐私政策。\n"
                            + "在前述情况下，若您继续使用我们的服务，即表示同意接受修订后的本政策并受之约束。\n");

            // Section with numbered subsections; each subsection title is bold and its body is a
            // single plain bullet paragraph.
            appendBoldText(spannableStringBuilder,"七 、我们如何存储个人信息\n");
            appendBoldText(spannableStringBuilder,"7.1存储地点\n");
            spannableStringBuilder
                    .append("•我们依照法律法规的规定，将在境内运营过程中收集和产生的你的个人信息存储于中华人民共和国境内。目前，我们不会将上述 信息传输至境外，如果我们向境外传输，我们将会遵循相关国家规定或者征求你的同意。\n");

            appendBoldText(spannableStringBuilder,"7.2 存储期限\n");
            // The app name is joined into this sentence when the text is built; since the build
            // runs once per instance, a different name returned later appears only when a new
            // fragment instance builds its view.
            spannableStringBuilder
                    .append("•我们仅在为提供"+ AppInfo.getAppName()+"及服务之目的所必需的期间内保留你的个人信息：你使用的相关信息，在你未撤回、删除或未注 "
                    + "销帐号期间，我们会保留相关信息。超出必要期限后，我们将对你的个人信息进行删除或匿名化处理，但法律法规另有规定的除外。\n");


            appendBoldText(spannableStringBuilder,"八、本政策的更新\n");
            // A full paragraph passed to appendBoldText, so the whole paragraph is bold, up to and
            // including its final newline before the plain bullet list.
            appendBoldText(spannableStringBuilder,"1. 为给您提供更好的服务以及随着我们业务的发展，本政策也会随之更新。对于重大变更，我们还会提供更为显著的通知（我们会通过包括但不限于邮件、短信、私信或在浏览页面做特别提示等方式，说明本政策的具体变更内容）。本政策所指的重大变更包括但不限于\n");
            spannableStringBuilder
                    .append("• \u00a0我们的服务模式发生重大变化。如处理个人信息的目的、处理的个人信息类型、个人信息的使用方式等；\n"
                            +"• 我们在所有权结构、组织架构等方面发生重大变化，导致实际收集和处理您的个人信息的主体发生变化，如业务调整、破产并购等引起的所有者变更等；\n"
                            +"• 个人信息共享、转让或公开披露的主要对象发生变化；\n"
                            +"•\u00a0您参与个人信息处理方面的权利及其行使方式发生重大变化；\n"
                            +"• \u00a0我们负责处理个人信息安全的责任部门、联络方式及投诉渠道发生变化时；\n"
                            +"• \u00a0我们负责处理个人信息安全的责任部门、联络方式及投诉渠道发生变化时；\n"
                            +"• 用于维护所提供的产品或服务的安全稳定运行所必需的，例如发现、处置产品或服务的故障；\n"
                            + "\n");

            // Another bold paragraph with no plain body after it; the next bold heading starts
            // right after its newline, so the two bold runs sit on consecutive lines as separate
            // spans.
            appendBoldText(spannableStringBuilder,"2. 我们会在网站、客户端上发出更新版本，并在生效前通过网站公告或其他适当方式提醒您相关内容的更新，以便您及时了解最新版本的本政策。您同意并继续使用手机克隆，即意味着您同意本政策（含更新版本）的内容\n");

            // Heading for the operator details; the plain line below joins in the app name when
            // the text is built, like the earlier mention in the storage section.
            appendBoldText(spannableStringBuilder,"九、APP运营的基本情况\n");
            spannableStringBuilder
                    .append(AppInfo.getAppName()+"由晨光软件工作室进行开发运营，公司注册地址为示例省示例市示例路100号；个人信息保护相关负责人为张三；联系方式：邮箱（privacy@contact.example）电话：13800000000\n");

            // Last section; its plain block is the final text in the builder, so anything appended
            // after it would appear at the end of the view.
            appendBoldText(spannableStringBuilder,"十 、如何联系我们\n");
            spannableStringBuilder
                    .append("为如果您对于我们的个人信息处理行为存在任何投诉举报需求，您可以通过邮箱 （privacy@contact.example)\\客服系统与我们联系并作充分描述，我们将在验证您身份的5个工作日内答复您的请求并尽力解决。\n"
                            + "公司名称：晨光软件工作室\n"
                            + "公司注册地址：示例省示例市示例路100号\n"
                            +"•\n");

            // Sets the finished spannable on the view once, inside the guard; the bold spans added
            // during the build are what give the headings their weight on screen.
            this.privacyText.setText(spannableStringBuilder);
        }
        // Returns the view built on the first call, or the cached one on every later call, so the
        // bundle passed by the framework never changes what is shown.
        return rootView;
    }

    // Lifecycle callback with no extra work; only marks the super call as done.
    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Appends boldText to the end of the builder and makes exactly those characters bold. start is
     * the length before the append and end the length after, so for a builder of length 20 and the
     * text "Title\n" (6 chars) the span covers [20, 26). SPAN_EXCLUSIVE_EXCLUSIVE keeps text later
     * inserted at either boundary out of the span, which is why the plain appends that follow stay
     * regular. It uses only its arguments, so it works on any builder; an empty string would give
     * a zero-length exclusive span, which SpannableStringBuilder rejects with an exception.
     */
    public static void appendBoldText(SpannableStringBuilder spannableStringBuilder, String boldText) {
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(boldText);
        int end = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
