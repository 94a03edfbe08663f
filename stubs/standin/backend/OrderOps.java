package standin.backend;

import static standin.backend.BackendServer.fail;
import static standin.backend.BackendServer.ok;
import static standin.backend.Json.list;
import static standin.backend.Json.obj;

import standin.backend.BackendServer.Call;
import standin.backend.Store.Driver;
import standin.backend.Store.Order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Orders (states 0 hall, 3 grabbed, 4 at pickup, 5 picked up, 6 at destination, 10 done, -1 cancelled). */
final class OrderOps {
    static final int OP_DETAIL = 3004, OP_SUPPLY_GOODS = 3069;
    /** School pickup/delivery places for the 3068 filter: group id, group name, then id/name pairs. */
    private static final String[][] PLACES = {{"1", "宿舍区", "101", "1号宿舍楼", "102", "2号宿舍楼"},
            {"2", "教学区", "201", "图书馆", "202", "第一教学楼"}};
    private static final String[] GOODS = {"文件", "餐饮", "鲜花", "数码产品", "生活用品"};

    private final BackendServer srv;
    private final Store st;

    OrderOps(BackendServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    Map<String, Object> handle(Call c) {
        switch (c.op) {
            case 3003: return hall(c, 2);
            case 3053: return hall(c, 1);
            case 3064: return hall(c, 3);
            case 3005: return grab(c, 0, false);
            case 3021: return grab(c, 2, true);
            case 3055: return grab(c, 1, true);
            case 3066: return grab(c, 3, true);
            case 3050: return grab(c, 0, false);
            case 3022: case 3056: case 3067: return query(c);
            case 3007: return operate(c);
            case 3013: return cancel(c);
            case 3023: return sendMessage(c);
            case 3024: return myOrders(c.d);
            case 3027: return waitNote(c);
            case OP_SUPPLY_GOODS: return supplyGoods(c);
            case 3030: return wifi(c);
            case 3031: return transfer(c);
            case 3032: return collectMoney(c);
            case 3034: return reports(c);
            case 3046: return netPhone(c);
            case 3048: return receiverPhone(c);
            case 3059: return report(c);
            case 3068: return places();
            case 3070: return distanceCheck(c);
            case 3071: return dressCheck(c);
            case OP_DETAIL: return detail(c);
            case 13002: return location(c);
            default: return null;
        }
    }

    Order create(int service, int sendType, String start, String dest, String startLoc, String endLoc, double money) {
        Order o = new Order();
        o.id = st.next();
        o.code = "U" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
        o.service = service;
        o.sendType = sendType;
        o.start = start;
        o.dest = dest;
        o.startLoc = startLoc;
        o.endLoc = endLoc;
        o.money = String.format("%.2f", money);
        o.goodsType = GOODS[Integer.parseInt(o.id) % GOODS.length];
        o.goodsMoney = sendType == 1 || sendType == 5 ? 50 : 0;
        o.pubPhone = "139" + st.digits(8);
        o.receiverPhone = sendType == 15 ? "" : "137" + st.digits(8); // a photo order comes without the receiver's phone
        o.receiverCode = st.digits(4);
        o.addTime = Store.now();
        if (service == 3) {
            o.takeId = Integer.parseInt(PLACES[0][2 + 2 * (Integer.parseInt(o.id) % 2)]);
            o.receiveId = Integer.parseInt(PLACES[1][2 + 2 * (Integer.parseInt(o.id) % 2)]);
        }
        st.orders.put(o.id, o);
        return o;
    }

    /** The driver's own order, or null. */
    private Order mine(Call c, int field) {
        Order o = st.order(c.s(field));
        return o != null && o.driver == c.d ? o : null;
    }

    private double myMetres(Driver d, Order o) {
        return d.lng == 0 && d.lat == 0 ? -1 : Store.metres(d.lng + "," + d.lat, o.startLoc);
    }

    // ------------------------------------------------------------ hall, grab

    private Map<String, Object> hall(Call c, int service) {
        final Driver d = c.d;
        int page = Math.max(1, c.i(1, 1)), size = Math.max(1, c.i(2, 10));
        List<String> take = ids(c.s(3)), receive = ids(c.s(4));
        List<Order> l = new ArrayList<Order>();
        for (Order o : st.orders.values()) {
            if (o.state != 0 || o.service != service || d.hidden.contains(o.id)) continue;
            if (service == 3 && (!take.isEmpty() && !take.contains(String.valueOf(o.takeId))
                    || !receive.isEmpty() && !receive.contains(String.valueOf(o.receiveId)))) continue;
            l.add(o);
        }
        Collections.sort(l, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return Double.compare(myMetres(d, a), myMetres(d, b));
            }
        });
        List<Object> items = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < l.size() && i < page * size; i++) items.add(hallItem(d, l.get(i)));
        long min = AccountOps.onlineMs(d) / 60000;
        return ok(obj("OnlineTime", min / 60 + "小时" + min % 60 + "分", "MultiOrderTip", "", "OrderList", items));
    }

    private static List<String> ids(String s) {
        return Call.empty(s) ? new ArrayList<String>() : Arrays.asList(s.split("\\$"));
    }

    /** The fields shared by hall items, my orders and the detail. */
    private Map<String, Object> common(Driver d, Order o) {
        double my = myMetres(d, o), len = Store.metres(o.startLoc, o.endLoc);
        return obj("OrderID", o.id, "Order", o.code, "QuickOrderUrl", "", "StartAddress", o.start, "Destination", o.dest,
                "UserStartAddress", o.start, "UserDestination", o.dest, "ShortStartAddress", o.start, "ShortDestination", o.dest,
                "Distance", Store.distText(len), "MyDistance", my < 0 ? "未知" : Store.distText(my),
                "RealDistance", my < 0 ? 0 : my, "GoodsType", o.goodsType, "SendType", o.sendType, "OrderType", 0,
                "GoodsMoney", o.goodsMoney, "FreightMoney", o.money, "Money", o.money, "TotalMoney", o.money,
                "Fee", 0, "OnlineFee", 0.0, "Note", o.note, "SubscribeTime", "", "SubscribeEndTime", "", "IsSubscribe", "0",
                "OrderSource", 1, "SpecialType", 0, "IsUUQBuy", 0, "CollectMoney", 0, "IsZeroBuy", 0, "MenInBlack", 0,
                "LabelType", Double.parseDouble(o.money) >= 30 ? 2 : 0, "DynamicTipsBeans", list(), "lineUpTimeInfo", "",
                "HelpWithTime", 0, "TransportName", "", "TimeNote", "立即取件", "UUShopOrder", "",
                "PointLocation", o.sendType == 15 ? o.startLoc : o.startLoc + "," + o.endLoc, "StartLocation", o.startLoc, "EndLocation", o.endLoc);
    }

    private Map<String, Object> hallItem(Driver d, Order o) {
        Map<String, Object> m = common(d, o);
        m.putAll(obj("MultOrderNum", 1, "HelpBuyOperationInfo", "", "PayType", "1", "PayTypeNote", "在线支付",
                "SubscribeType", "", "SysAddMoney", "", "SpecialNote", "", "IsShowDistance", "1", "AddUUCoin", 0,
                "AddGradeScore", 2, "RewardsNote", "", "lineUpGrabTitle", "", "MultiLabelType", 0,
                "OrderIncomeText", "本单收入", "MultOrderlList", list()));
        return m;
    }

    private Map<String, Object> grab(Call c, int service, boolean smart) {
        Driver d = c.d;
        Order o = st.order(c.s(1));
        if (o == null) return fail(0, "订单不存在");
        if (service != 0 && o.service != service) return fail(0, "订单类型不符");
        if (d.accountState != 1) return fail(0, "账号状态异常，暂不能抢单");
        if (d.work != 1) return fail(0, "请先开工再抢单");
        if (d.hidden.contains(o.id)) return fail(0, "您已放弃该订单，不能再抢");
        if (o.driver != null || o.state != 0) return fail(0, o.driver == d ? "您已抢到该订单" : "手慢了，订单已被其他骑手抢走");
        if (st.going(d).size() >= srv.account.maxGoing()) return fail(0, "您的进行中订单已达上限");
        o.driver = d;
        o.state = 3;
        o.grabTime = Store.now();
        if (smart) return ok("已进入匹配", obj("RobResult", 1, "RobMessage", "正在为您匹配订单", "LoadingSeconds", 1));
        return ok("抢单成功", obj("RobResult", 1, "RobMessage", "抢单成功", "GoingOrderNum", st.going(d).size()));
    }

    private Map<String, Object> query(Call c) {
        Order o = st.order(c.s(1));
        boolean won = o != null && o.driver == c.d && o.state >= 3;
        return ok(obj("RobResult", won ? 1 : 0, "RobMessage", won ? "抢单成功" : "很遗憾，订单已被其他骑手抢走",
                "GoingOrderNum", st.going(c.d).size()));
    }

    // ------------------------------------------------------------ my orders, detail

    private Map<String, Object> myOrders(Driver d) {
        List<Order> going = st.going(d);
        if (going.isEmpty()) {
            Map<String, Object> r = fail(-302401, "暂无进行中的订单");
            r.put("Body", obj("GoingOrderNum", 0));
            return r;
        }
        List<Object> normal = new ArrayList<Object>(), quick = new ArrayList<Object>(), school = new ArrayList<Object>();
        for (Order o : going) (o.service == 1 ? quick : o.service == 3 ? school : normal).add(myItem(d, o));
        return ok(obj("OrderList", normal, "QuickServiceOrderList", quick, "SchoolServiceOrderList", school,
                "SysTime", Store.now(), "ServiceType", going.get(0).service, "IsShowDistance", 1));
    }

    private Map<String, Object> myItem(Driver d, Order o) {
        Map<String, Object> m = common(d, o);
        m.putAll(obj("UserJImId", "u_" + o.pubPhone, "IsMult", 0, "State", o.state, "ReceiverPhone", o.receiverPhone,
                "PubPhone", o.pubPhone, "PubUserMobile", o.pubPhone, "IsAssign", "0", "CanTransferOrder", o.state < 5 ? 1 : 0,
                "CallMeWithTake", 0, "TransferOrderRemainingTime", 0, "AccepTime", o.grabTime,
                "ExpectedArriveTime", "-1", "ExpectedFinishTime", "-1", "SubsendType", 0, "MultOrderlList", list()));
        return m;
    }

    private Map<String, Object> detail(Call c) {
        Order o = st.order(c.s(1));
        if (o == null) return fail(0, "订单不存在");
        if (o.driver != null && o.driver != c.d) return fail(0, "订单已被其他骑手抢走");
        boolean own = o.driver == c.d;
        Map<String, Object> m = myItem(c.d, o);
        m.putAll(o.times);
        m.putAll(obj("ServiceType", o.service, "SysTime", Store.now(), "ReceiverName", "收件人", "SenderName", "发件人",
                "ConsigneeName", "收件人", "CityName", srv.account.cityName(c.d.cityId), "CityID", c.d.cityId,
                "PayComplete", 1, "PayType", "0", "PayTypeNote", "在线支付", "CloseConfirmCode", 0,
                "CollectionMoney", o.collection, "CollctionReceiptQRCode", o.collection <= 0 ? ""
                        : srv.getHostUrl() + "pay/wx?order=" + o.code + "," + srv.getHostUrl() + "pay/ali?order=" + o.code,
                "DriverDirectFinishOrderSwitch", 1, "DropNote", o.cancelNote, "IsOpenNetPhone", 1, "LoadingTime", o.grabTime,
                "ReceiverPhone", own ? o.receiverPhone : "", "PubPhone", own ? o.pubPhone : "",
                "PubUserMobile", own ? o.pubPhone : "", "NowFinishOrderNo", String.valueOf(st.finished(c.d, null).size()),
                "MultOrderNum", 1, "OrderIncomeText", "本单收入", "OrderPhotoList", new ArrayList<Object>(o.photos),
                "VoiceInfo", "新订单，从" + o.start + "到" + o.dest + "，跑腿费" + o.money + "元"));
        String[] net = {"PubUserNetMobile", "PubNetPhone", "ReceiverNetPhone", "TransportStationNetPhone"};
        for (int i = 0; i < net.length; i++) {
            String v = own ? o.netPhones.get(String.valueOf(i + 1)) : null;
            m.put(net[i], v == null ? "" : v);
        }
        return ok(m);
    }

    // ------------------------------------------------------------ operate

    private Map<String, Object> operate(Call c) {
        Driver d = c.d;
        Order o = mine(c, 1);
        if (o == null) return fail(0, "订单不存在或已不属于您");
        if (o.state == -1) return fail(-3007, "订单已取消");
        if (o.state == 10) return fail(-3007, "订单已完成");
        int step = c.i(2, 0), direct = c.i(9, 0);
        String today = Store.day(System.currentTimeMillis());
        int directLeft = 3;
        for (Order x : st.finished(d, today)) if (x.finishReason.length() > 0) directLeft--;
        if (direct == 1) {
            return ok(obj("DirectFinishOrderTimes", directLeft, "DirectFinishOrderTip", "今日还可直接完成" + directLeft + "次",
                    "State", o.state));
        }
        if (direct == 2) {
            if (o.state < 5) return fail(0, "请先取件");
            if (directLeft <= 0) return fail(0, "今日直接完成次数已用完");
            String reason = c.s(10);
            if (reason.trim().length() == 0) return fail(0, "请填写直接完成的原因");
            o.finishReason = reason;
            return finish(o);
        }
        boolean far = c.i(6, 1) == 1 && d.lng != 0;
        double limit = Double.parseDouble(srv.st.config.get("DistanceLimit"));
        switch (step) {
            case 1:
                if (o.state != 3) break;
                if (far && myMetres(d, o) > limit) return fail(-3007000, "您距离取件地址" + Store.distText(myMetres(d, o)) + "，确认已到达吗？");
                return moved(o, 4, ""); // a non-empty Msg here is shown as a distance warning
            case 2:
                if (o.state != 4 && o.state != 41 && o.state != 42) break;
                return moved(o, 5, "已取件");
            case 3:
                if (o.state != 5 && o.state != 41 && o.state != 61) break;
                if (o.service == 3) return finish(o);
                if (o.sendType == 4) return moved(o, 6, ""); // queue order: the queue timer starts (ended with the code)
                if (far && Store.metres(d.lng + "," + d.lat, o.endLoc) > limit) {
                    return fail(-3007000, "您距离收件地址" + Store.distText(Store.metres(d.lng + "," + d.lat, o.endLoc)) + "，确认已到达吗？");
                }
                return moved(o, 6, "已到达收件地址");
            case 41: case 61: // wait timer started at the pickup (state 4) or at the receiver (6)
                if (o.state != step / 10 && o.state != step) break;
                return moved(o, step, "");
            case 43: case 63: // timer restarted
                if (o.state != step - 2 && o.state != step - 1) break;
                return moved(o, step - 2, "");
            case 42: case 62: // timer stopped: minutes waited and the fee beyond the free minutes
                if (o.state != step - 1) break;
                int min = (int) Math.ceil(Store.secondsSince((String) o.times.get("State" + (step - 1) + "Time")) / 60.0);
                String pre = step == 42 ? "State5" : "State10";
                o.times.put(pre + "WaitTimes", min);
                o.times.put(pre + "WaitMoney", String.format("%.2f", Math.max(0, min - 10) * 1.0));
                return moved(o, step, "");
            case 7:
                if (o.state != 6) break;
                return moved(o, 7, "已提交返程申请"); // return trip asked for; the customer agrees later (state 8)
            case 4:
                if (o.state < 5) break;
                if (!o.receiverCode.equals(c.u(3).trim())) return fail(0, "收件码错误，请向收件人核对");
                return finish(o);
            default:
                break;
        }
        return fail(-3007, "订单状态已变化，请刷新后重试");
    }

    private Map<String, Object> moved(Order o, int state, String msg) {
        o.state = state;
        o.times.put("State" + state + "Time", Store.now());
        Map<String, Object> body = obj("State", state, "Rewards", 0.0);
        body.putAll(o.times); // step times and wait minutes/fees, as the detail has them
        return ok(msg, body);
    }

    private Map<String, Object> finish(Order o) {
        Driver d = o.driver;
        o.state = 10;
        o.finishTime = Store.now();
        o.times.put("State10Time", o.finishTime);
        double money = Double.parseDouble(o.money);
        d.balance += money;
        d.gradeScore += 2;
        d.levelLog.add(new String[]{o.finishTime, String.valueOf(d.gradeScore), "+2", "完成订单" + o.code});
        st.message(d, "订单完成", "订单" + o.code + "已完成，收入" + o.money + "元");
        Store.AppPacket p = new Store.AppPacket();
        p.id = st.next();
        p.money = Math.round(money * 10) / 100.0 + 0.5;
        p.expires = System.currentTimeMillis() + 86400000L;
        d.appPackets.add(p);
        return ok("订单已完成", obj("State", 10, "Rewards", money));
    }

    // ------------------------------------------------------------ other order actions

    private Map<String, Object> cancel(Call c) {
        Order o = mine(c, 1);
        if (o == null) return fail(0, "订单不存在或已不属于您");
        if (c.u(2).trim().length() == 0) return fail(0, "请输入取消原因");
        if (o.state >= 5 || o.state < 3) return fail(0, o.state == 10 ? "订单已完成，不能取消" : "已取件的订单不能取消");
        if (o.grabTime.compareTo(Store.fmt(System.currentTimeMillis() - 10 * 60 * 1000L)) < 0) {
            return fail(0, "抢单已超过10分钟，不可取消");
        }
        o.state = -1;
        o.cancelNote = c.u(2);
        return ok("订单已取消", obj("GoingOrderNum", st.going(c.d).size()));
    }

    private Map<String, Object> transfer(Call c) {
        Order o = mine(c, 1);
        if (o == null) return fail(0, "订单不存在或已不属于您");
        if (o.state != 3 && o.state != 4) return fail(0, "已取件的订单不能转单");
        o.driver = null;
        o.state = 0;
        o.grabTime = "";
        c.d.hidden.add(o.id);
        return ok("转单成功，订单已重新进入大厅", null);
    }

    private Map<String, Object> sendMessage(Call c) {
        Order o = mine(c, 1);
        if (o == null) return fail(0, "订单不存在或已不属于您");
        if (o.smsCount >= 3) return fail(0, "短信发送次数已达上限");
        o.smsCount++;
        String p = o.receiverPhone;
        return ok(obj("SendMsg", "已向收件人" + p.substring(0, 3) + "****" + p.substring(7) + "发送收件码短信（第" + o.smsCount + "次）"));
    }

    private Map<String, Object> waitNote(Call c) {
        Order o = mine(c, 1);
        if (o == null) return fail(0, "订单不存在或已不属于您");
        String note = c.u(2).trim();
        if (note.length() == 0) return fail(0, "请填写说明");
        o.waitNote = note;
        return ok("提交成功", null);
    }

    /** Goods categories to describe a bought item; the choice comes back through 3027. */
    private Map<String, Object> supplyGoods(Call c) {
        Order o = mine(c, 1);
        if (o == null) return fail(0, "订单不存在或已不属于您");
        List<Object> l = new ArrayList<Object>();
        for (String g : GOODS) l.add(obj("Name", g, "Selected", o.waitNote.contains(g) ? 1 : 0));
        l.add(obj("Name", "其他", "Selected", 0)); // the app asks for a description with this one
        return ok(obj("AwardDescription", "补充物品信息可获得1个等级分", "GoodsTypeList", l));
    }

    private Map<String, Object> netPhone(Call c) {
        Order o = mine(c, 1);
        if (o == null) return fail(0, "订单不存在或已不属于您");
        if (o.state == 10 || o.state == -1) return fail(0, "订单已结束，隐私号已失效");
        String type = c.s(2);
        if (!o.netPhones.containsKey(type)) o.netPhones.put(type, "170" + st.digits(8));
        String[] names = {"PubUserNetMobile", "PubNetPhone", "ReceiverNetPhone", "TransportStationNetPhone"};
        Map<String, Object> b = obj();
        for (int i = 0; i < names.length; i++) {
            String v = o.netPhones.get(String.valueOf(i + 1));
            b.put(names[i], v == null ? "" : v);
        }
        return ok(b);
    }

    private Map<String, Object> receiverPhone(Call c) {
        Order o = mine(c, 1);
        if (o == null) return fail(0, "订单不存在或已不属于您");
        String p = c.s(2);
        if (!p.matches("1\\d{10}")) return fail(0, "请输入正确的手机号");
        if (p.equals(c.d.phone)) return fail(0, "不能填写自己的手机号");
        o.receiverPhone = p;
        return ok("提交成功", null);
    }

    private Map<String, Object> report(Call c) {
        Order o = st.order(c.s(1));
        if (o == null) return fail(0, "订单不存在");
        String reason = c.u(2).trim();
        if (reason.length() == 0) return fail(0, "请选择举报原因");
        o.reports.add(new String[]{reason, Store.now(), "0", c.d.id});
        c.d.hidden.add(o.id);
        return ok("举报成功", null);
    }

    private Map<String, Object> reports(Call c) {
        Order o = st.order(c.s(1));
        if (o == null) return fail(0, "订单不存在");
        List<Object> l = new ArrayList<Object>();
        for (String[] r : o.reports) l.add(obj("ReportNote", r[0], "ReportTime", r[1], "ReportResult", Integer.parseInt(r[2])));
        return ok(obj("ReportList", l));
    }

    private Map<String, Object> wifi(Call c) {
        for (String w : c.u(1).split("[|,]")) if (w.length() > 0 && !c.d.wifi.contains(w)) c.d.wifi.add(w);
        return ok(null);
    }

    /** Goods money collected from the receiver: a pay order is made, it is never paid here. */
    private Map<String, Object> collectMoney(Call c) {
        Order o = mine(c, 1);
        if (o == null) return fail(0, "订单不存在或已不属于您");
        if (c.dbl(2) <= 0) return fail(0, "请输入代收金额");
        String pay = "C" + st.next();
        return ok(obj("Order", pay, "FailPriceTokenList", "[]", "WzfPara", "",
                "OrderUrl", BackendServer.enc("out_trade_no=" + pay + "&total_fee=" + String.format("%.2f", c.dbl(2)))));
    }

    private Map<String, Object> dressCheck(Call c) {
        Order o = mine(c, 1);
        if (o == null) return fail(0, "订单不存在或已不属于您");
        String host = srv.getHostUrl() + "files/";
        if (!c.u(2).startsWith(host) || !c.u(3).startsWith(host)) return fail(0, "请先上传着装照片");
        o.photos.add(c.u(2));
        o.photos.add(c.u(3));
        return ok("着装检查已提交", null);
    }

    private Map<String, Object> places() {
        List<Object> groups = new ArrayList<Object>();
        for (String[] g : PLACES) {
            List<Object> a = new ArrayList<Object>();
            for (int i = 2; i < g.length; i += 2) {
                a.add(obj("AddressId", Integer.parseInt(g[i]), "AddressName", g[i + 1], "DetailAddress", g[1] + g[i + 1],
                        "GenderLimit", 0, "Loc", ""));
            }
            groups.add(obj("GroupId", Integer.parseInt(g[0]), "GroupName", g[1], "GroupAddressList", a));
        }
        return ok(obj("AddressList", groups));
    }

    private Map<String, Object> distanceCheck(Call c) {
        Order o = mine(c, 1);
        if (o == null) return fail(0, "订单不存在或已不属于您");
        double m = myMetres(c.d, o), limit = Double.parseDouble(st.config.get("DistanceLimit"));
        if (c.i(2, 1) == 1 && m > limit) return fail(-307010, "您距离取件地址" + Store.distText(m) + "，请确认已到达取件地址");
        return ok(null);
    }

    /** 13002: the position comes in the x/y headers; answers the hall orders near the runner not yet announced to it. */
    private Map<String, Object> location(Call c) {
        Driver d = c.d;
        List<Object> l = new ArrayList<Object>();
        if (d.work == 1 && d.broadcast == 1 && d.accountState == 1) {
            for (Order o : st.orders.values()) {
                double m = myMetres(d, o);
                if (o.state == 0 && m >= 0 && m <= 5000 && !d.hidden.contains(o.id) && d.announced.add(o.id)) {
                    l.add(obj("OrderId", o.id, "ServiceType", o.service));
                }
            }
        }
        return ok(obj("OrderList", l, "AndroidOrderPushConfig", Integer.parseInt(st.config.getOrDefault("AndroidOrderPushConfig", "3"))));
    }
}
