package standin.backend;

import static standin.backend.BackendServer.fail;
import static standin.backend.BackendServer.ok;
import static standin.backend.Json.obj;

import standin.backend.BackendServer.Call;
import standin.backend.Store.Driver;
import standin.backend.Store.Feedback;
import standin.backend.Store.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Feedback and help centre, group and app red packets, the team group, uploads and web pages. */
final class SocialOps {
    static final int OP_NO_SPEAK = 3043;
    private static final long PACKET_LIFE = 24 * 3600 * 1000L;

    private final BackendServer srv;
    private final Store st;

    SocialOps(BackendServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    Map<String, Object> handle(Call c) {
        try {
            if (c.op >= 5000 && c.op < 6000) return upload(c);
        } catch (IOException e) {
            return fail(0, "文件保存失败");
        }
        switch (c.op) {
            case 2050: return payResult(c);
            case 3014: return messageById(c);
            case 3033: return groupInfo(c);
            case OP_NO_SPEAK: return noSpeak(c);
            case 3045: return ok(obj("FeedBackID", latestFeedback(c.d)));
            case 3052: return appPacket(c);
            case 3061: return serviceCentre(c.d);
            case 3063: return countPacket(c);
            case 7001: return submitFeedback(c);
            case 7002: return feedbackList(c);
            case 7003: return feedbackChat(c);
            case 7004: return problems();
            case 7006: return problemDetail(c);
            case 7007: return solved(c);
            case 11001: return payPacket(c);
            case 11002: return grabPacket(c);
            case 11003: return packetState(c);
            case 11004: return packetList(c);
            default: return null;
        }
    }

    // ------------------------------------------------------------ uploads

    private Map<String, Object> upload(Call c) throws IOException {
        Driver d = c.d;
        if (c.file == null || c.file.length == 0) return fail(0, "没有收到文件");
        if (!"APP_KEY_PLACEHOLDER".equals(c.s(1))) return fail(0, "应用标识错误");
        if (!d.id.equals(c.s(2))) return fail(0, "用户不符");
        Store.Order o = null;
        Feedback fb = null;
        if (c.op == 5005) {
            o = st.order(c.s(4));
            if (o == null || o.driver != d) return fail(0, "订单不存在或已不属于您");
        } else if (c.op == 5011) {
            fb = feedback(d, c.s(5));
            if (fb == null) return fail(0, "反馈不存在");
        }
        String url = srv.saveFile(c.file, c.fileName);
        if (c.op == 5001 && d.accountState == 1) {
            String today = Store.day(System.currentTimeMillis());
            d.headChanges = today.equals(d.headDay) ? d.headChanges + 1 : 1;
            d.headDay = today;
            d.face = url;
        }
        if (c.op == 5014) d.workPhoto = url;
        if (o != null) o.photos.add(url);
        if (fb != null) addDetail(fb, d, "", url, 2);
        Map<String, Object> r = ok("上传成功", obj("FileUrl", url));
        r.put("FileUrl", url);
        return r;
    }

    // ------------------------------------------------------------ feedback and help

    private Feedback feedback(Driver d, String idOrOrder) {
        if (Call.empty(idOrOrder)) return null;
        for (Feedback f : st.feedbacks.values()) {
            if (f.driver == d && (String.valueOf(f.id).equals(idOrOrder) || f.orderCode.equals(idOrOrder))) return f;
        }
        Store.Order o = st.order(idOrOrder);
        if (o == null) return null;
        for (Feedback f : st.feedbacks.values()) if (f.driver == d && f.orderCode.equals(o.code)) return f;
        return null;
    }

    private String latestFeedback(Driver d) {
        long id = 0;
        for (Feedback f : st.feedbacks.values()) if (f.driver == d) id = f.id;
        return String.valueOf(id);
    }

    private void addDetail(Feedback f, Driver d, String text, String img, int type) {
        f.details.add(new Object[]{Long.valueOf(st.next()), d.id, text, Store.now(), img, type});
    }

    private Map<String, Object> submitFeedback(Call c) {
        String content = c.u(1).trim(), order = c.s(2), pid = c.s(3);
        if (content.length() == 0) return fail(0, "请输入内容");
        Feedback f = Call.empty(pid) || "0".equals(pid) ? null : feedback(c.d, pid);
        if (f == null) {
            f = new Feedback();
            f.id = Long.parseLong(st.next());
            Store.Order o = st.order(order);
            f.orderCode = o == null ? "" : o.code;
            f.opinion = content;
            f.addTime = Store.now();
            f.problemId = c.s(4);
            f.driver = c.d;
            st.feedbacks.put(f.id, f);
        } else {
            addDetail(f, c.d, content, "", 1);
        }
        return ok("提交成功", obj("Id", String.valueOf(f.id)));
    }

    private Map<String, Object> feedbackList(Call c) {
        int page = Math.max(1, c.i(1, 1)), size = Math.max(1, c.i(2, 20));
        List<Feedback> mine = new ArrayList<Feedback>();
        for (Feedback f : st.feedbacks.values()) if (f.driver == c.d) mine.add(0, f);
        List<Object> l = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            Feedback f = mine.get(i);
            l.add(obj("ID", f.id, "OrderCode", f.orderCode, "CType", f.ctype, "UserID", f.driver.id, "Opinion", f.opinion,
                    "AddTime", f.addTime, "State", f.state));
        }
        return ok(obj("FeedBackList", l));
    }

    private Map<String, Object> feedbackChat(Call c) {
        Feedback f = feedback(c.d, c.s(1));
        if (f == null) {
            return ok(obj("PID", 0, "PCType", 2, "PUserID", c.d.id, "POpinion", "", "PAddTime", "", "OrderCode", "",
                    "FeedBackDetailList", new ArrayList<Object>()));
        }
        int page = Math.max(1, c.i(3, 1)), size = Math.max(1, c.i(4, 20));
        List<Object> l = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < f.details.size() && i < page * size; i++) {
            Object[] x = f.details.get(i);
            l.add(obj("ID", x[0], "OrderID", f.orderCode, "CType", 2, "UserID", x[1], "Opinion", x[2], "AddTime", x[3],
                    "ProblemId", f.problemId, "StateSolve", f.solve, "FeedbackImg", x[4], "MessageType", x[5]));
        }
        return ok(obj("PID", f.id, "PCType", f.ctype, "PUserID", f.driver.id, "POpinion", f.opinion, "PAddTime", f.addTime,
                "OrderCode", f.orderCode, "FeedBackDetailList", l));
    }

    private List<Object> problemList(String parent) {
        List<Object> l = new ArrayList<Object>();
        for (Map.Entry<Integer, String[]> e : st.problems.entrySet()) {
            String[] p = e.getValue();
            if (parent == null || parent.equals(p[0])) {
                l.add(obj("ID", e.getKey(), "ParentID", Integer.parseInt(p[0]), "Problem", p[1], "Icon", ""));
            }
        }
        return l;
    }

    private Map<String, Object> problems() {
        List<Object> common = new ArrayList<Object>();
        for (Map.Entry<Integer, String[]> e : st.problems.entrySet()) {
            if (!"0".equals(e.getValue()[0])) common.add(obj("ID", e.getKey(), "Problem", e.getValue()[1]));
        }
        return ok(obj("ComonProblemList", common, "ProblemList", problemList(null)));
    }

    private Map<String, Object> problemDetail(Call c) {
        String[] p = st.problems.get(c.i(1, -1));
        if (p == null) return fail(0, "问题不存在");
        String vote = null;
        for (String v : st.solvedVotes) if (v.startsWith(c.d.id + "#" + c.s(1) + "#")) vote = v;
        List<Object> related = problemList(p[0]);
        return ok(obj("ProblemName", p[1], "ProblemDetail", p[2], "RelationProblemList", related,
                "IsSolve", vote == null ? 0 : Integer.parseInt(vote.substring(vote.lastIndexOf('#') + 1))));
    }

    private Map<String, Object> solved(Call c) {
        if (!st.problems.containsKey(c.i(1, -1))) return fail(0, "问题不存在");
        String prefix = c.d.id + "#" + c.s(1) + "#";
        for (String v : st.solvedVotes) if (v.startsWith(prefix)) return fail(0, "亲,您已经反馈过了哦~");
        st.solvedVotes.add(prefix + c.i(2, 0));
        return ok("感谢您的反馈", null);
    }

    private Map<String, Object> serviceCentre(Driver d) {
        List<Object> items = new ArrayList<Object>();
        items.add(obj("Icon", "", "Name", "暂停接单", "Action", "##goToLeave"));
        items.add(obj("Icon", "", "Name", "更换手机号", "Action", "##goToPhone"));
        return ok(obj("WelcomeWords", "您好，" + (d.name.length() > 0 ? d.name : d.phone) + "，请问有什么可以帮您？",
                "SelfServiceSwitch", 1, "OnlineCustomerServiceSwitch", 1, "CustomerServiceHotlineSwitch", 1,
                "ServicePhone", st.config.get("ServicePhone"), "SelfServiceItems", items, "ProblemList", problemList(null)));
    }

    private Map<String, Object> messageById(Call c) {
        for (String[] m : c.d.messages) {
            if (m[0].equals(c.s(1))) {
                return ok(obj("Url", srv.getHostUrl() + "pages?action=4001", "Info", m[2], "Title", m[1], "AddTime", m[3]));
            }
        }
        return fail(0, "消息不存在");
    }

    // ------------------------------------------------------------ team group

    private String groupId() {
        return st.config.get("GroupId");
    }

    private Map<String, Object> groupInfo(Call c) {
        if (!groupId().equals(c.s(1))) return fail(0, "您不在该群中");
        List<Object> members = new ArrayList<Object>();
        Driver leader = st.leader;
        for (Driver x : st.drivers.values()) {
            if (leader == null) leader = x;
            members.add(obj("DriverID", x.id, "DriverName", x.name, "DriverPhoto", x.face, "IsAllowSpeak", x.allowSpeak ? 0 : 1,
                    "DriveBadge", x == leader ? "1" : "0", "JobNumber", x.jobNumber));
        }
        int lid = leader == null ? 0 : Integer.parseInt(leader.id);
        return ok(obj("GroupName", st.groupName, "GroupSlogan", st.groupSlogan, "TeamLeaderID", lid, "CommissarID", lid,
                "CityID", c.d.cityId, "GroupNotice", st.groupNotice, "GroupMembers", members));
    }

    /** Mute (action 1) or allow (action 0) a member, as the app's switch and notice read it; only the team leader may. */
    private Map<String, Object> noSpeak(Call c) {
        if (!groupId().equals(c.s(1))) return fail(0, "您不在该群中");
        if (!srv.account.isLeader(c.d)) return fail(0, "您没有禁言权限");
        Driver x = st.drivers.get(c.s(2));
        if (x == null) return fail(0, "成员不存在");
        if (x == c.d) return fail(0, "不能对自己禁言");
        x.allowSpeak = c.i(3, 0) != 1;
        return ok(x.allowSpeak ? "已解除禁言" : "已禁言", obj("UserName", x.name, "Action", c.i(3, 0)));
    }

    // ------------------------------------------------------------ group red packets

    private Map<String, Object> payPacket(Call c) {
        Driver d = c.d;
        int type = c.i(1, 1), number = c.i(3, 0), payType = c.i(9, 1);
        double money = c.dbl(2), per = c.dbl(4);
        if (!groupId().equals(c.s(7))) return fail(0, "您不在该群中");
        if (number < 1 || number > Integer.parseInt(st.config.get("DriverRedPacketMaxNum"))) return fail(0, "红包个数不正确");
        if (type == 2 && per > 0) money = per * number;
        if (money <= 0 || money / number < 0.01) return fail(0, "单个红包金额不能低于0.01元");
        if (money > Double.parseDouble(st.config.get("DriverRedPacketMaxMoney"))) return fail(0, "红包金额超过上限");
        if (payType == 1) {
            if (d.payPwd.length() == 0) return fail(0, "请先设置支付密码");
            if (!d.payPwd.equals(c.s(8))) return fail(0, "支付密码错误");
            if (d.balance < money) return fail(0, "余额不足");
            d.balance -= money;
        }
        Packet p = new Packet();
        p.id = st.next();
        p.code = "P" + p.id;
        p.type = type;
        p.money = money;
        p.number = number;
        p.payType = payType;
        p.password = c.u(5);
        p.title = c.u(6).length() > 0 ? c.u(6) : "恭喜发财";
        p.groupId = c.s(7);
        p.sender = d;
        p.paid = payType == 1;
        p.created = System.currentTimeMillis();
        long cents = Math.round(money * 100);
        for (int i = number; i > 0; i--) {
            long share = i == 1 ? cents : type == 2 ? cents / i : 1 + (long) (st.rnd.nextDouble() * (cents / i * 2 - 1));
            share = Math.max(1, Math.min(share, cents - (i - 1)));
            p.shares.add(share / 100.0);
            cents -= share;
        }
        st.packets.put(p.id, p);
        String url = p.paid ? "" : BackendServer.enc("out_trade_no=" + p.code + "&total_fee=" + String.format("%.2f", money));
        String wx = payType != 4 ? "" : Json.write(obj("appid", "wx_standin", "partnerid", "standin", "prepayid", "wx" + p.code,
                "noncestr", p.id, "timestamp", String.valueOf(p.created / 1000), "package", "Sign=WXPay", "sign", ""));
        return ok(p.paid ? "红包已发出" : "请完成支付", obj("PacketID", p.id, "PacketCode", p.code, "RedPacketUrl", url, "WzfPara", wx));
    }

    private double grabbed(Packet p) {
        double s = 0;
        for (double v : p.grabs.values()) s += v;
        return s;
    }

    /** 0 unpaid, 1 can grab, 2 all taken, 3 expired. */
    private int packetState(Packet p) {
        if (!p.paid) return 0;
        if (p.grabs.size() >= p.number) return 2;
        return System.currentTimeMillis() - p.created > PACKET_LIFE ? 3 : 1;
    }

    private Map<String, Object> grabPacket(Call c) {
        Packet p = st.packets.get(c.s(1));
        if (p == null) return fail(0, "红包不存在");
        if (!"0".equals(c.s(2)) && !p.groupId.equals(c.s(2))) return fail(0, "您不在该群中");
        if (p.grabs.containsKey(c.d)) return fail(0, "您已经抢过该红包");
        int s = packetState(p);
        if (s != 1) return fail(0, s == 0 ? "红包尚未支付" : s == 2 ? "手慢了，红包已被抢完" : "红包已过期");
        if (p.password.length() > 0 && !p.password.equals(c.u(3))) return fail(0, "口令不正确");
        double m = p.shares.get(p.grabs.size());
        p.grabs.put(c.d, m);
        p.grabTimes.put(c.d, Store.now());
        c.d.balance += m;
        return ok(obj("GrabMoney", m, "Message", "恭喜您抢到" + String.format("%.2f", m) + "元"));
    }

    private Map<String, Object> packetState(Call c) {
        Packet p = st.packets.get(c.s(1));
        if (p == null) return fail(0, "红包不存在");
        int s = packetState(p);
        String[] msg = {"红包尚未支付", "可以抢", "红包已被抢完", "红包已过期"};
        return ok(obj("RedPacketState", s, "StateMsg", msg[s], "IsRob", p.grabs.containsKey(c.d) ? 1 : 0, "RedPacketType", p.type));
    }

    private Map<String, Object> packetList(Call c) {
        Packet p = st.packets.get(c.s(1));
        if (p == null) return fail(0, "红包不存在");
        double best = 0;
        for (double v : p.grabs.values()) best = Math.max(best, v);
        boolean done = p.grabs.size() >= p.number;
        List<Object> log = new ArrayList<Object>();
        for (Map.Entry<Driver, Double> e : p.grabs.entrySet()) {
            log.add(obj("UserName", e.getKey().name, "GrabTime", p.grabTimes.get(e.getKey()), "GrabMoney", e.getValue(),
                    "IsBest", done && p.type == 1 && e.getValue() == best ? 1 : 0, "UserPhoto", e.getKey().face));
        }
        Double mine = p.grabs.get(c.d);
        return ok(obj("MyGrabMoney", mine == null ? 0.0 : mine, "SendUserPhoto", p.sender.face, "SendUserName", p.sender.name,
                "RedPacketName", p.title, "Note", "已领取" + p.grabs.size() + "/" + p.number + "个，共"
                        + String.format("%.2f/%.2f", grabbed(p), p.money) + "元",
                "RedPacketState", packetState(p), "GrabLog", log));
    }

    /** Payment result of a packet paid outside the balance; payments never complete here. */
    private Map<String, Object> payResult(Call c) {
        for (Packet p : st.packets.values()) {
            if (p.code.equals(c.s(1)) && p.sender == c.d) return p.paid ? ok("支付成功", null) : fail(0, "订单未支付");
        }
        return fail(0, "订单不存在");
    }

    // ------------------------------------------------------------ app and countdown packets

    private Map<String, Object> appPacket(Call c) {
        Store.AppPacket p = null;
        for (Store.AppPacket x : c.d.appPackets) if (x.id.equals(c.s(1))) p = x;
        if (p == null || p.state == 1) return fail(-3052100, "红包已失效");
        Map<String, Object> b = obj("HeadContent", "完成订单奖励", "CenterContent", p.state == 1 ? "已领取" : "恭喜获得红包",
                "FootContent", "金额已存入余额", "Money", String.format("%.2f", p.money), "UserPhoto", c.d.face);
        if (p.expires < System.currentTimeMillis()) {
            Map<String, Object> r = fail(-3052101, "红包已超时");
            r.put("Body", b);
            return r;
        }
        if (c.i(3, 1) == 2) {
            p.state = 1;
            c.d.balance += p.money;
        } else {
            b.put("Money", "");
        }
        return ok(b);
    }

    private Map<String, Object> countPacket(Call c) {
        Driver d = c.d;
        Store.CountPacket p = d.countPacket;
        if (p == null || !Call.empty(c.s(2)) && !p.id.equals(c.s(2))) return fail(0, "红包不存在");
        int action = c.i(1, 1), state = srv.account.countPacketState(d, p);
        if (action == 2) {
            if (state != 1) return fail(0, "红包已开启");
            long life = p.end - p.start;
            p.state = state = 2;
            p.start = System.currentTimeMillis();
            p.end = p.start + life;
        } else if (action == 3) {
            d.countPacket = null;
        }
        int done = state == 1 ? 0 : srv.account.finishedSince(d, p.start);
        return ok(obj("RedPacketCode", 1, "RedPacketState", state, "RedPacketNote",
                "限时" + srv.account.countPacketSeconds(p) / 60 + "分钟完成{" + p.target + "}单即可领取", "RedPacketMoney", String.format("%.2f", p.money),
                "RedPacketType", 1, "TargetOrderNum", p.target, "FinishedOrderNum", Math.min(done, p.target),
                "SurplusOfRedPacket", 0, "SysTime", Store.now(), "RedPacketCountdown", srv.account.countPacketSeconds(p)));
    }

    // ------------------------------------------------------------ web pages

    String page(String path, Map<String, String> q) {
        Driver d = st.tokens.get(q.get("t"));
        String action = q.get("action") == null ? "" : q.get("action");
        StringBuilder b = new StringBuilder();
        if (path.equals(BackendServer.P_TEAM)) {
            b.append("<ul>");
            for (Driver x : st.drivers.values()) b.append("<li>").append(esc(x.name)).append(' ').append(x.jobNumber).append("</li>");
            return html(st.groupName, b.append("</ul>").toString());
        }
        String[][] titles = {{"4001", "消息中心"}, {"4002", "我的余额"}, {"4003", "已完成订单"}, {"4006", "服务协议"},
                {"4011", "个人详情"}, {"4018", "发现"}, {"4021", "任务中心"}, {"4032", "选择城市"}, {"4074", "信用分"}};
        String title = "页面" + action;
        for (String[] t : titles) if (t[0].equals(action)) title = t[1];
        if (d == null && !"4006".equals(action) && !"4018".equals(action) && !"4032".equals(action)) return html(title, "<p>请先登录</p>");
        if ("4032".equals(action)) {
            b.append("<ul>");
            for (String[] x : st.cities) b.append("<li onclick=\"slkj.ResultCheckCityInfo('").append(x[0]).append("','")
                    .append(esc(x[1])).append("')\">").append(esc(x[1])).append("</li>");
            b.append("</ul>");
        } else if ("4001".equals(action)) {
            b.append("<ul>");
            for (String[] m : d.messages) b.append("<li>").append(m[3]).append(' ').append(esc(m[1])).append('：').append(esc(m[2])).append("</li>");
            b.append("</ul>");
        } else if ("4002".equals(action)) {
            b.append("<p>余额：").append(String.format("%.2f", d.balance)).append("元</p>");
        } else if ("4003".equals(action)) {
            b.append("<ul>");
            for (Store.Order o : st.finished(d, null)) {
                b.append("<li>").append(o.code).append(' ').append(esc(o.start)).append(" → ").append(esc(o.dest))
                        .append(' ').append(o.money).append("元</li>");
            }
            b.append("</ul>");
        } else if ("4011".equals(action) || "4074".equals(action)) {
            b.append("<p>").append(esc(d.name)).append(" ").append(d.jobNumber).append("，等级分 ").append(d.gradeScore).append("</p>");
        } else {
            b.append("<p>").append(title).append("</p>");
        }
        return html(title, b.toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title
                + "</h2>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
