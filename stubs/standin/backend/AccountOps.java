package standin.backend;

import static standin.backend.BackendServer.fail;
import static standin.backend.BackendServer.ok;
import static standin.backend.Json.list;
import static standin.backend.Json.obj;

import standin.backend.BackendServer.Call;
import standin.backend.Store.Driver;
import standin.backend.Store.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Activation, codes, register/login, passwords, base data and the runner's own account (3xxx). */
final class AccountOps {
    static final int OP_LOGIN = 1005, OP_REGISTER = 1004, OP_DEVICE_INFO = 3016;
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    /** Common questions by type (1017): 3 contract ending, 7 chat, 8 help, 13 report, 14 cancel, 15 unsolved. */
    private static final String[][] QUESTIONS = {
            {"3", "收入不理想", "时间不方便", "找到了其他工作", "其他原因"},
            {"7", "订单什么时候能送到？", "请问具体位置在哪里？", "我已到达，请出来取件"},
            {"8", "联系不上客户", "找不到地址", "物品与描述不符", "其他问题"},
            {"13", "虚假订单", "违禁物品", "地址不实", "其他"},
            {"14", "客户要求取消", "联系不上客户", "物品不符合要求", "其他原因"},
            {"15", "问题没有解决", "步骤看不懂", "其他"}};

    private final BackendServer srv;
    private final Store st;

    AccountOps(BackendServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    Map<String, Object> handle(Call c) {
        switch (c.op) {
            case 1002: return getCode(c);
            case 1003: return submitCode(c);
            case OP_REGISTER: return register(c);
            case OP_LOGIN: return login(c);
            case 1006: return resetPassword(c);
            case 1009: return ads(c);
            case 1012: return videos(c);
            case 1013: return cities();
            case 1017: return questions(c);
            case 1018: return blackList(c);
            case 1025: return baseConfig();
            case 1026: return cityConfig(c);
            case 3002: return modifyPassword(c);
            case 3010: return completeInfo(c);
            case 3012: return workState(c);
            case 3028: return mySelfInfo(c.d);
            case 3029: return cancelAgreement(c);
            case 3035: return payPassword(c);
            case 3036: return selfInfo(c.d);
            case 3038: st.recordedStats.add(new String[]{c.d.id, c.u(1), c.s(2)}); return ok(null);
            case 3039: return level(c);
            case 3040: return recommendNumber(c);
            // 200: the test push went out on the registered channel (counted as received), 1: reachable only
            case 3041: return c.d.pushId.length() > 0 ? fail(200, "推送通道正常") : ok("推送未注册", null);
            case 3042: return checkChangeHead(c.d);
            case 3044: return changePhone(c);
            case 3047: return ok(obj("RecUser", shareBlock(c.d, "user")));
            case 3049: return exit(c.d);
            case 3051: return dropWorkTips(c.d);
            case 3057: return ok(obj("RecDriver", shareBlock(c.d, "driver"), "RecUser", shareBlock(c.d, "user")));
            case 3058: return verifyUser(c);
            case 3060: return leave(c);
            case OP_DEVICE_INFO: c.d.pushId = c.u(1).length() > 0 ? c.u(1) : c.u(2); c.d.thirdPushId = c.u(2); return ok(null);
            default: return null;
        }
    }

    Map<String, Object> activate(Call c) {
        Store.Device dev = null;
        String imei = c.s(3), androidId = c.u(16);
        for (Store.Device x : st.devices.values()) {
            if (x.imei.equals(imei) && x.androidId.equals(androidId)) dev = x;
        }
        if (dev == null) {
            dev = new Store.Device();
            dev.did = "D" + st.next();
            dev.key = "NK" + st.digits(16);
            dev.imei = imei;
            dev.androidId = androidId;
            st.devices.put(dev.did, dev);
        }
        dev.model = c.u(1);
        String h = srv.getHostUrl();
        return ok(obj("BaseUrl", h + "api/base", "DriverUrl", h + "api/driver", "PagesUrl", h + "pages",
                "UploadUrl", h + "api/upload", "FeedBackUrl", h + "api/feedback", "IMUrl", h + "api/im",
                "DriverPushOrderUrl", h + "api/push", "DriverTeamBaseUrl", h + "team", "UploadOrderUrl", h + "api/uploadorder",
                "Did", dev.did, "NewKey", dev.key, "SysTime", Store.now(), "AndroidMultCheck", 1,
                // the release on offer, when one is set (setConfig; default none)
                "UpdateForced", st.config.getOrDefault("UpdateForced", "0"), "UpdateUrl", st.config.getOrDefault("UpdateUrl", ""),
                "UpdateNote", st.config.getOrDefault("UpdateNote", ""), "IsUpdateFromThird", 0,
                "ConfigurationVersion", Integer.parseInt(st.config.get("ConfigurationVersion")),
                "PicCompressPercent", 70, "OpenedCitiesConfigVersion", st.cities.size()));
    }

    // ------------------------------------------------------------ codes, register, login, passwords

    private Map<String, Object> getCode(Call c) {
        String biz = c.s(1), phone = c.s(2);
        if (!phone.matches("1\\d{10}")) return fail(0, "请输入正确的手机号");
        Driver d = st.byPhone(phone);
        if (("4".equals(biz) || "20".equals(biz)) && d != null) {
            return fail("4".equals(biz) ? -10021 : 0, "该手机号已注册");
        }
        if (!"4".equals(biz) && !"20".equals(biz) && d == null) return fail(0, "该手机号未注册");
        String code = st.digits(6);
        st.codes.put(phone + "#" + biz, new String[]{code, String.valueOf(System.currentTimeMillis())});
        st.lastCodes.put(phone, code);
        // Content is the keyword of the SMS text ("【Beltanex】验证码…") that the app's SMS observer looks for
        return ok("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7), obj("Content", "Beltanex"));
    }

    /** Null when the code is right, else the refusal. */
    private Map<String, Object> checkCode(String phone, String biz, String code, boolean consume) {
        String[] c = st.codes.get(phone + "#" + biz);
        if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFE) {
            return fail(0, "验证码已失效，请重新获取");
        }
        if (!c[0].equals(code)) return fail(0, "验证码错误");
        if (consume) st.codes.remove(phone + "#" + biz);
        return null;
    }

    private Map<String, Object> submitCode(Call c) {
        String phone = c.s(1), biz = c.s(2);
        Map<String, Object> bad = checkCode(phone, biz, c.s(3), !"2".equals(biz));
        if (bad != null) return bad;
        Driver d = st.byPhone(phone);
        if (d != null && "23".equals(biz)) d.verified = true;
        String token = d == null ? "" : d.token.length() > 0 ? d.token : st.issueToken(d);
        return ok("验证成功", obj("Token", token, "NewKey", c.dev == null ? "" : c.dev.key));
    }

    private Map<String, Object> register(Call c) {
        String phone = c.s(1), pwd = c.u(2), city = c.s(4), referee = c.s(5);
        if (st.byPhone(phone) != null) return fail(-10021, "该手机号已注册");
        if (pwd.length() < 6) return fail(0, "密码至少六位");
        Map<String, Object> bad = checkCode(phone, "4", c.s(3), true);
        if (bad != null) return bad;
        boolean open = false;
        for (String[] x : st.cities) open |= x[0].equals(city);
        if (!open) return fail(0, "请选择已开通的城市");
        if (!Call.empty(referee) && st.byPhone(referee) == null) return fail(0, "推荐人手机号未注册");
        Driver d = st.newDriver(phone, pwd);
        d.cityId = Integer.parseInt(city);
        d.referee = Call.empty(referee) ? "" : referee;
        return ok("注册成功", obj("UserId", d.id));
    }

    private Map<String, Object> login(Call c) {
        Driver d = st.byPhone(c.s(1));
        if (d == null) return fail(0, "该手机号未注册");
        if (!d.pwd.equals(c.u(2))) return fail(-100805, "密码错误，请重新输入");
        st.issueToken(d);
        d.loginDid = c.dev == null ? "" : c.dev.did;
        if (!d.cdpOffered) {
            d.cdpOffered = true;
            Store.CountPacket p = new Store.CountPacket();
            p.id = st.next();
            p.target = 3;
            p.money = 5;
            p.start = System.currentTimeMillis();
            p.end = p.start + 2 * 3600 * 1000L;
            d.countPacket = p;
        }
        String city = cityName(d.cityId);
        return ok("登录成功", obj("UserId", d.id, "Token", d.token, "NewKey", c.dev == null ? "" : c.dev.key,
                "UserPhone", d.phone, "RealName", d.name, "UserSearchUrl", srv.getHostUrl() + "api/search",
                "CityName", city, "DriverSex", d.sex, "DriverIDCard", d.idCard, "RegistrationTime", d.regTime,
                "RecommendPhone", d.referee, "CanChangeHead", d.headChanges < 3 ? 1 : 0, "IsSetPayPwd", d.payPwd.length() > 0 ? 1 : 0, "CityConfigVer", 1,
                "HallRecommendText", "邀请{骑手}注册得奖励|邀请{用户}下单得奖励", "NetworkPhoneNote", "为保护隐私，通话将使用隐私号",
                // the current start page campaign, when one is set (setConfig)
                "StartupPageImg", st.config.getOrDefault("StartupPageImg", ""), "StartupPageUrl", st.config.getOrDefault("StartupPageUrl", ""),
                "StartupPageShowShare", Integer.parseInt(st.config.getOrDefault("StartupPageShowShare", "0")),
                // the notices shown after login, a JSON array of {Title, Content, ShowCount}, when set (setConfig)
                "LoginPopoverPromptList", st.config.getOrDefault("LoginPopoverPromptList", ""),
                "DriverGloryInfo", "1".equals(st.config.get("DriverGloryReview")) ? glory(d) : "",
                "StartWorkPhoto", d.startPhoto, "IsSchoolDriver", d.school, "QuickServiceOrderSwitch", d.quick,
                "CarryHotBox", d.hotBox, "IsJumpTakeUpOrderSet", d.jumpTake, "IsForceAssign", d.forceAssign, "TransportList", Json.write(TRANSPORTS)));
    }

    /** The glory review shown after login (when DriverGloryReview is on): the runner's own record, GroupState 1. */
    private Map<String, Object> glory(Driver d) {
        List<Order> all = st.finished(d, null);
        int rank = 1;
        for (Driver x : st.drivers.values()) if (st.finished(x, null).size() > all.size()) rank++;
        String[] info = {d.name + "的荣耀时刻", "注册于" + d.regTime.substring(0, 10), "累计完成" + all.size() + "单",
                "累计收入" + String.format("%.2f", Store.money(all)) + "元", "服务分" + d.gradeScore, grade(d.gradeScore)[0],
                cityName(d.cityId), st.groupName, "完成单量排名第" + rank, String.valueOf(rank), "个人服务分",
                String.valueOf(d.gradeScore - 100), "战队", "0"};
        List<Object> items = new ArrayList<Object>();
        for (String x : info) items.add(obj("Info", x));
        return obj("GroupState", 1, "IndexItem", items);
    }

    static final List<Object> TRANSPORTS = list(obj("TransportID", 1, "Icon", "", "TransportName", "电动车"),
            obj("TransportID", 2, "Icon", "", "TransportName", "自行车"), obj("TransportID", 3, "Icon", "", "TransportName", "步行"));

    private Map<String, Object> resetPassword(Call c) {
        Driver d = st.byPhone(c.s(1));
        if (d == null) return fail(0, "该手机号未注册");
        String pwd = c.u(3);
        if (pwd.length() < 6) return fail(0, "密码至少六位");
        Map<String, Object> bad = checkCode(c.s(1), "2", c.s(2), true);
        if (bad != null) return bad;
        d.pwd = pwd;
        return ok("重置密码成功", null);
    }

    private Map<String, Object> modifyPassword(Call c) {
        if (!c.d.pwd.equals(c.u(1))) return fail(0, "旧密码错误");
        if (c.u(2).length() < 6) return fail(0, "新密码至少六位");
        c.d.pwd = c.u(2);
        return ok("修改密码成功", null);
    }

    private Map<String, Object> payPassword(Call c) {
        Driver d = c.d;
        String action = c.s(1), pay = c.s(5);
        if (!pay.matches("\\d{6}")) return fail(0, "支付密码须为6位数字");
        if (!Call.empty(c.s(4)) && !d.pwd.equals(c.s(4))) return fail(0, "登录密码错误");
        if ("2".equals(action)) {
            Map<String, Object> bad = checkCode(d.phone, "15", c.s(3), true);
            if (bad != null) return bad;
        } else if (d.payPwd.length() > 0 && !d.payPwd.equals(c.s(2))) {
            return fail(0, "原支付密码错误");
        }
        d.payPwd = pay;
        return ok("支付密码设置成功", null);
    }

    private Map<String, Object> changePhone(Call c) {
        Driver d = c.d;
        String phone = c.s(1);
        if (phone.equals(d.phone)) return fail(0, "输入的手机号与原手机号相同");
        if (st.byPhone(phone) != null) return fail(0, "该手机号已被使用");
        if (!d.verified) return fail(0, "请先完成身份验证");
        Map<String, Object> bad = checkCode(phone, c.s(2), c.s(3), true);
        if (bad != null) return bad;
        d.phone = phone;
        d.verified = false;
        return ok("手机号修改成功", obj("Token", d.token, "NewKey", c.dev == null ? "" : c.dev.key));
    }

    private Map<String, Object> verifyUser(Call c) {
        Driver d = c.d;
        if (!d.name.equals(c.s(1)) || !d.idCard.equalsIgnoreCase(c.s(2))) return fail(0, "姓名或身份证号不正确");
        if (!d.pwd.equals(c.s(3))) return fail(0, "登录密码错误");
        d.verified = true;
        return ok("验证成功", null);
    }

    private Map<String, Object> cancelAgreement(Call c) {
        Driver d = c.d;
        if (!d.pwd.equals(c.u(1))) return fail(0, "密码错误");
        if (c.u(2).trim().length() == 0) return fail(0, "请填写解约原因");
        if (!st.going(d).isEmpty()) return fail(0, "您还有未完成的订单，暂不能解约");
        if (d.cancelRequested) return fail(0, "您已提交过解约申请，请耐心等待");
        d.cancelRequested = true;
        st.message(d, "解约申请", "已收到您的解约申请：" + c.u(2));
        return ok("解约申请已提交", null);
    }

    private Map<String, Object> exit(Driver d) {
        stopWork(d);
        st.tokens.remove(d.token);
        d.token = "";
        return ok("已退出", null);
    }

    // ------------------------------------------------------------ base data (10xx)

    private Map<String, Object> ads(Call c) {
        Driver d = st.drivers.get(c.s(1));
        String h = srv.getHostUrl(), city = cityName(d == null ? 1 : d.cityId);
        List<Object> acts = new ArrayList<Object>();
        acts.add(obj("TitlePic", h + "files/ad1.png", "ActivityUrl", h + "pages?action=4018", "ActivityID", "1",
                "ButtionInfo", "[]", "Title", city + "骑手活动"));
        return ok(obj("ActivityList", acts, "StartUpPhotoUrl", h + "files/startup.png", "StartUpJumpUrl", "",
                "StartUpEndDate", Store.fmt(System.currentTimeMillis() + 86400000L)));
    }

    private Map<String, Object> videos(Call c) {
        int page = Math.max(1, c.i(1, 1)), size = Math.max(1, c.i(2, 10));
        String[] names = {"新手入门", "取件规范", "送达与验证码", "安全骑行"};
        List<Object> l = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < names.length && i < page * size; i++) {
            l.add(obj("ResourceName", names[i], "ResourceSize", String.format("%.3f", (i + 1) * 4 / 1024.0), // MB
                    "ResourceUrl", srv.getHostUrl() + "files/video" + (i + 1) + ".mp4"));
        }
        return ok(obj("Resourcelist", l));
    }

    private Map<String, Object> cities() {
        List<Object> l = new ArrayList<Object>();
        for (String[] x : st.cities) l.add(obj("CityID", Integer.parseInt(x[0]), "CityName", x[1], "AgentID", x[2]));
        return ok(obj("OpenCitylist", l));
    }

    private Map<String, Object> questions(Call c) {
        List<Object> l = new ArrayList<Object>();
        for (String[] q : QUESTIONS) {
            if (q[0].equals(c.s(1))) {
                for (int i = 1; i < q.length; i++) l.add(obj("Problem", q[i], "id", q[0] + "0" + i));
            }
        }
        return ok(obj("Problemlist", l));
    }

    private Map<String, Object> blackList(Call c) {
        Driver d = st.drivers.get(c.s(2));
        if (d == null) return fail(0, "用户不存在");
        for (String p : c.u(1).split("\\|")) if (p.length() > 0 && !d.blackApps.contains(p)) d.blackApps.add(p);
        return ok(null);
    }

    private Map<String, Object> baseConfig() {
        Map<String, Object> sys = obj();
        for (Map.Entry<String, String> e : st.config.entrySet()) sys.put(e.getKey(), obj("ConfigValue", e.getValue()));
        return ok(obj("ListSysConfig", sys, "SubscribeOrderAheadPushTime", 30, "VoiceAddresslist", list()));
    }

    private Map<String, Object> cityConfig(Call c) {
        String[] city = null;
        for (String[] x : st.cities) if (x[0].equals(c.s(1)) || x[1].equals(c.u(2))) city = x;
        if (city == null) return fail(0, "该城市未开通");
        return ok(obj("CityName", city[1], "CityID", Integer.parseInt(city[0]), "AgentID", Integer.parseInt(city[2]),
                "CountyName", Call.empty(c.u(3)) ? city[3] : c.u(3), "QueueOvertimeMoneyRule", "30|5",
                "OpenForceAssignOrder", 1, "NavigationType", 1, "OpenSubscribeDoNotDisturb", city[0].equals("1") ? 1 : 0, "OpenState5WaitMoney", 1,
                "OpenState10WaitMoney", 1, "OpenBackTracking", 1, "State5WaitTimeRule", "10", "State5WaitTimeRuleText",
                "取件等待超过10分钟可申请补贴", "State10WaitTimeRule", "10", "State10WaitTimeRuleText", "送达等待超过10分钟可申请补贴",
                "BackTrackingText", "返程按距离计费", "BlackListApp", "[]", "IsOpenUserDriverChat", 1, "IsDirect", 1,
                "OrderDistanceRule", 1, "DriverPrizeRecommend", obj("RecUser", "邀请用户下单得奖励", "RecDriver", "邀请骑手注册得奖励"),
                "MinDriverAge", "18", "MaxDriverAge", "60", "DriverTakeUpOrderSetInfo", "", "DriverOnlineTimeCare", 0,
                "DriverCareOrderCount", 1, "IsOpenCarryHotBox", 1, "OpenUserTransport", 1,
                "IsAllowDriverSetJumpTakeOrderSet", 1, "IsShowHallActivity", "", "OpenPriorityForceAssignOrder", 0,
                "CustomMapType", 1, "GpsProviderType", 1, "IsAllowDriverReportOrder", 1, "DriverRechargeMoney", "0",
                "isAllowRechargeMoney", 1, "DriverSupplementGoodsTypeSwitch", 1, "DriverTakeDistanceCheckSwitch", 1,
                "ConfigVer", 1));
    }

    String cityName(int id) {
        for (String[] x : st.cities) if (x[0].equals(String.valueOf(id))) return x[1];
        return "";
    }

    // ------------------------------------------------------------ profile, work state, info

    private Map<String, Object> completeInfo(Call c) {
        Driver d = c.d;
        String name = c.u(1), id = c.u(2);
        if (name.trim().length() == 0) return fail(0, "请输入姓名");
        if (!id.matches("\\d{17}[\\dXx]|\\d{15}")) return fail(0, "身份证号格式不正确");
        String host = srv.getHostUrl() + "files/";
        for (int i = 3; i <= 6; i++) {
            if (!c.u(i).startsWith(host)) return fail(0, "请先上传照片");
        }
        if (d.accountState == 1) return fail(0, "资料已审核通过，无需重复提交");
        d.name = name;
        d.idCard = id;
        d.face = c.u(3);
        d.idFront = c.u(4);
        d.idBack = c.u(5);
        d.idHand = c.u(6);
        d.secondPhone = c.u(7);
        d.address = c.u(8);
        d.job = c.u(9);
        d.sex = c.i(10, 2);
        d.accountState = 1;
        st.message(d, "审核通过", "您的资料已审核通过，可以开始接单了");
        return ok("资料提交成功，审核已通过", null);
    }

    private Map<String, Object> workState(Call c) {
        Driver d = c.d;
        int on = c.i(1, 0), type = c.i(2, 1);
        String transport = c.u(3);
        switch (type) {
            case 1:
                if (on == 1) {
                    if (d.accountState == -7) return fail(0, "您正在暂停接单中，请先恢复接单");
                    if (d.accountState != 1) return fail(0, "账号未审核通过，暂不能开工");
                    if (d.work == 0) d.workSince = System.currentTimeMillis();
                    d.work = 1;
                    if (transport.length() > 0) d.transport = transport;
                } else {
                    stopWork(d);
                }
                return ok(on == 1 ? "开工成功" : "收工成功", null);
            case 2: d.hotBox = on; break;
            case 3: d.forceAssign = on; break;
            case 4: d.broadcast = on; break;
            case 5: d.jumpTake = on; break;
            case 6:
                if (transport.length() == 0) return fail(0, "请选择交通工具");
                d.transport = transport;
                break;
            default: return fail(0, "未知的设置类型");
        }
        return ok("设置成功", null);
    }

    static void stopWork(Driver d) {
        if (d.work == 1) d.onlineMs += System.currentTimeMillis() - d.workSince;
        d.work = 0;
    }

    static long onlineMs(Driver d) {
        return d.onlineMs + (d.work == 1 ? System.currentTimeMillis() - d.workSince : 0);
    }

    private Map<String, Object> mySelfInfo(Driver d) {
        long now = System.currentTimeMillis();
        List<Order> today = st.finished(d, Store.day(now)), yesterday = st.finished(d, Store.day(now - 86400000L));
        List<Object> packets = new ArrayList<Object>();
        for (Store.AppPacket p : d.appPackets) {
            if (p.state == 0 && p.expires > now) packets.add(obj("Id", p.id, "Type", p.type));
        }
        Store.CountPacket cp = d.countPacket;
        int cpState = cp == null ? 0 : countPacketState(d, cp);
        long minutes = onlineMs(d) / 60000;
        return ok(obj("AccountState", d.accountState, "GoingOrderNum", st.going(d).size(),
                "OnlineTime", minutes / 60 + "小时" + minutes % 60 + "分", "OnlineTimeInt", minutes,
                "TodayFinishNum", today.size(), "TodayFinishMoney", Store.money(today),
                "YesterdayFinishNum", yesterday.size(), "YesterdayFinishMoney", Store.money(yesterday),
                "ActivityText", "", "DriverFace", d.face, "StarLevel", Math.min(5.0, d.gradeScore / 20.0),
                "DriverType", 1, "ServiceScore", String.valueOf(d.gradeScore), "DriverTypeName", "全职骑手",
                "NotificationBar", "", "IsAllowSpeak", d.allowSpeak ? 0 : 1, "IsNotSpeakPermissions", isLeader(d) ? 1 : 0,
                "GroupUrl", srv.getHostUrl() + "team?action=group", "GroupGoingTaskNum", 0, "SysTime", Store.now(),
                "PhotoReview", "", "IsInterceptPushOrder", d.intercept, "MileStoneStopWorkingSwitch", d.stopTips, "BroadcastOrderState", d.broadcast,
                "StateContent", stateContent(d), "StateActionTitle", d.accountState == 0 ? "去完善" : "",
                "StateActionLink", "", "ExamState", d.accountState == 1 ? 1 : 0, "MileStoneSwitch", 0,
                "RedPacketList", packets, "PriorityForceAssignPrivilege", 0,
                "JIMGid", Integer.parseInt(st.config.get("GroupId")), "GroupId", Integer.parseInt(st.config.get("GroupId")),
                "JIMUName", "d_" + d.id, "JIMUPwd", "p" + d.id, "GroupName", st.groupName, "ThawTime", "",
                "CloseForceAssignTimes", 3, "IMRedPacketPayType", "0,1,2", "AccountBalance", d.balance, "AppointState", d.appointTime.length() > 0 ? 1 : 0,
                "AppointTime", d.appointTime, "AppointAddress", d.appointAddress,
                "CountdownRedPacketState", cpState,
                "RedPacketCountdownTime", cp == null ? 0 : countPacketSeconds(cp)));
    }

    private static String stateContent(Driver d) {
        switch (d.accountState) {
            case 0: return "请完善个人资料";
            case -7: return "您正在暂停接单中";
            case 1: return "";
            default: return "账号审核中";
        }
    }

    boolean isLeader(Driver d) {
        return st.leader != null ? st.leader == d : !st.drivers.isEmpty() && st.drivers.values().iterator().next() == d;
    }

    /** 1 running, 2 target reached (can open), 3 opened, 4 ended unreached. */
    /** Settles a running packet: paid once the target is reached, ended when its time ran out. */
    int countPacketState(Driver d, Store.CountPacket p) {
        if (p.state == 2 && finishedSince(d, p.start) >= p.target) {
            p.state = 4;
            d.balance += p.money;
        } else if (p.state == 2 && System.currentTimeMillis() > p.end) {
            p.state = 3;
        }
        return p.state;
    }

    /** Seconds left: the whole time while offered, the rest while running. */
    int countPacketSeconds(Store.CountPacket p) {
        long left = p.state == 1 ? p.end - p.start : p.state == 2 ? p.end - System.currentTimeMillis() : 0;
        return (int) Math.max(0, left / 1000);
    }

    int finishedSince(Driver d, long since) {
        int n = 0;
        for (Order o : st.finished(d, null)) if (o.finishTime.compareTo(Store.fmt(since)) >= 0) n++;
        return n;
    }

    private Map<String, Object> selfInfo(Driver d) {
        long now = System.currentTimeMillis();
        List<Order> all = st.finished(d, null), today = st.finished(d, Store.day(now));
        double dist = 0, todayDist = 0; // metres; sent in km (the app adds 公里)
        for (Order o : all) dist += Store.metres(o.startLoc, o.endLoc);
        for (Order o : today) todayDist += Store.metres(o.startLoc, o.endLoc);
        String pages = srv.getHostUrl() + "pages?action=";
        List<Object> fl = list(obj("Icon", "", "Name", "设置", "Note", "", "Action", "##goToSettingAction"),
                obj("Icon", "", "Name", "客服中心", "Note", "", "Action", "##goToCustomerServicesAction"),
                obj("Icon", "", "Name", "我的余额", "Note", String.format("%.2f元", d.balance), "Action", pages + "4002"));
        return ok(obj("UserId", d.id, "RealName", d.name, "JobNumber", d.jobNumber, "Photo", d.face,
                "PCode", d.phone, "BadScore", "0", "Money", String.format("%.2f", d.balance),
                "AccountState", String.valueOf(d.accountState), "AccountStateIcon", d.accountState == 1 ? 1 : 0,
                "RobOrderScore", d.gradeScore / 20.0, "OrderServiceScore", d.gradeScore / 20.0, "RecommendScore", 5.0,
                "IconUrlHeader", "", "DriverServiceGrade", grade(d.gradeScore)[0], "PhotoGradeIcon", "",
                "TotalFinishNum", String.valueOf(all.size()), "TotalFinishMoney", String.format("%.2f", Store.money(all)),
                "TotalDistance", String.format("%.1f", dist / 1000), "TodayFinishNum", String.valueOf(today.size()),
                "TodayFinishMoney", String.format("%.2f", Store.money(today)), "TodayDistance", String.format("%.1f", todayDist / 1000),
                "ThawTime", "", "ServiceScorePage", pages + "4074", "RobOrderScorePage", pages + "4074",
                "RecommendScorePage", pages + "4074", "GradeScorePage", pages + "4074", "HowUpgradePage", pages + "4074",
                "SyntheticGrade", String.valueOf(d.gradeScore), "StatisticsDate", Store.day(now),
                "AccountStateName", d.accountState == 1 ? "正常" : stateContent(d), "NeedTrain", 0,
                "MaxGoingOrderNum", maxGoing(), "MaxGoingQuickOrderNum", maxGoing(), "FunctionList", fl));
    }

    int maxGoing() {
        return Integer.parseInt(st.config.get("MaxGoingOrderNum"));
    }

    /** {name, level} for a score. */
    static String[] grade(int score) {
        return score >= 300 ? new String[]{"金牌骑手", "3"} : score >= 150 ? new String[]{"银牌骑手", "2"} : new String[]{"铜牌骑手", "1"};
    }

    private Map<String, Object> level(Call c) {
        Driver d = c.d;
        int page = Math.max(1, c.i(1, 1)), size = Math.max(1, c.i(2, 20));
        List<Object> detail = new ArrayList<Object>();
        for (int i = d.levelLog.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
            String[] x = d.levelLog.get(i);
            detail.add(obj("AddTime", x[0], "AfterGrdeScore", x[1], "GrdeScore", x[2], "Note", x[3]));
        }
        List<Order> all = st.finished(d, null);
        return ok(obj("Title", grade(d.gradeScore)[0], "HowUpgradePage", srv.getHostUrl() + "pages?action=4074",
                "SyntheticGradeScore", d.gradeScore, "GrdeDetailList", detail,
                "GrdeList", list(obj("GradeName", "铜牌骑手", "Grade", 1, "Score", 0),
                        obj("GradeName", "银牌骑手", "Grade", 2, "Score", 150), obj("GradeName", "金牌骑手", "Grade", 3, "Score", 300)),
                "SmallUTips", "完成订单可提升等级分", "PromotionTips", "距下一等级还差" + Math.max(0, (d.gradeScore >= 150 ? 300 : 150) - d.gradeScore) + "分",
                "TotalFinishMoney", String.format("%.2f", Store.money(all)), "TotalFinishNum", String.valueOf(all.size()),
                "TotalGoodCommentNum", "0", "NowSyntheticGrade", grade(d.gradeScore)[1],
                "GloryShareUrl", srv.getHostUrl() + "files/glory" + d.id + ".png"));
    }

    private Map<String, Object> recommendNumber(Call c) {
        Driver d = c.d;
        List<Object> records = new ArrayList<Object>(), awards = new ArrayList<Object>();
        int count = 0;
        for (Driver x : st.drivers.values()) {
            if (!d.phone.equals(x.referee)) continue;
            count++;
            records.add(obj("Mobile", x.phone.substring(0, 3) + "****" + x.phone.substring(7),
                    "MsgRemind", x.accountState == 1 ? "" : "提醒TA完善资料", "InviteState", x.accountState == 1 ? "已通过审核" : "已注册",
                    "RegisterDate", x.regTime));
            if (x.accountState == 1) awards.add(obj("AwardDesc", "邀请骑手" + x.name + "通过审核", "AwardType", "现金", "AwardValue", "10"));
        }
        String pages = srv.getHostUrl() + "pages?action=";
        Map<String, Object> b = obj("RecomUserCount", "0", "RecomDriverCount", String.valueOf(count), "RecomUserIncome", "0",
                "RecomDriverIncome", String.valueOf(awards.size() * 10), "RecomUserIncomePage", pages + "4002",
                "RecomUserPage", pages + "4002", "RecomDriverPage", pages + "4002", "RecomDriverIncomePage", pages + "4002",
                "Summary", "已邀请" + count + "位骑手", "RecordDesc", "邀请记录");
        b.put(c.i(1, 0) == 0 ? "RecommendRecords" : "RecommendAwards", c.i(1, 0) == 0 ? records : awards);
        return ok(b);
    }

    private Map<String, Object> checkChangeHead(Driver d) {
        if (d.headDay.equals(Store.day(System.currentTimeMillis())) && d.headChanges >= 3) {
            return fail(0, "今日修改头像次数已用完");
        }
        return ok(null);
    }

    private Map<String, Object> shareBlock(Driver d, String who) {
        String h = srv.getHostUrl(), url = h + "pages?action=4018&pcode=" + d.phone;
        List<Object> shares = new ArrayList<Object>();
        String[] names = {"微信好友", "朋友圈", "QQ", "团队群", "二维码"};
        for (int i = 0; i < names.length; i++) {
            shares.add(obj("ShareType", i == 3 ? 7 : i + 1, "IconImg", h + "files/share" + i + ".png", "ShareName", names[i],
                    "ShareUrl", url, "ShareIcon", h + "files/icon.png", "ShareTitle", "driver".equals(who) ? "一起来当骑手" : "跑腿就找我们",
                    "ShareContent", "邀请码" + d.phone));
        }
        return obj("BackgroundImg", h + "files/invite_" + who + ".png", "BackgroundColor", "#FF6A00",
                "InvitationRulePageUrl", h + "pages?action=4018", "ShareList", shares);
    }

    private Map<String, Object> dropWorkTips(Driver d) {
        List<Order> today = st.finished(d, Store.day(System.currentTimeMillis()));
        return ok(obj("StopWorkingImage", srv.getHostUrl() + "files/stopwork.png",
                "StopWorkingNote", "今日已完成" + today.size() + "单，在线" + onlineMs(d) / 60000 + "分钟，确定收工吗？"));
    }

    private Map<String, Object> leave(Call c) {
        Driver d = c.d;
        int action = c.i(1, 0);
        if (action == 3) return ok(obj("RemainingLeaveNum", d.leaveLeft));
        if (action == 2) {
            if (d.accountState != -7) return fail(0, "您当前没有暂停接单");
            d.accountState = 1;
            return ok("已恢复接单", obj("RemainingLeaveNum", d.leaveLeft));
        }
        if (action != 1) return fail(0, "未知操作");
        if (d.accountState == -7) return fail(0, "您已在暂停接单中");
        if (!st.going(d).isEmpty()) return fail(0, "您还有未完成的订单，暂不能申请");
        if (d.leaveLeft <= 0) return fail(0, "本月暂停接单次数已用完");
        if (c.u(4).trim().length() == 0) return fail(0, "请输入暂停接单原因");
        stopWork(d);
        d.leaveLeft--;
        d.accountState = -7;
        d.leaveStart = c.s(2);
        d.leaveEnd = c.s(3);
        d.leaveNote = c.u(4);
        return ok("申请成功", obj("RemainingLeaveNum", d.leaveLeft));
    }
}
