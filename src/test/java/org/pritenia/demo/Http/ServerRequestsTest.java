/*
 * Exercises each server request class against a WasServer started on a free port, sending each one
 * through ManagerThread as BBBClient does and checking both the parsed reply and what the server
 * recorded. setUp stores the server address, port and member number in PreferencesLib, and the
 * last test shows that requests follow the port stored there. send blocks until the reply message
 * arrives, with what equal to the id plus 1000. The tests also cover the error replies: E102 for a
 * wrong auth number, E301 for an unknown member, E401 for an unsupported value, EDEF for a body
 * that is not JSON, and null for a status other than 200.
 */
package org.pritenia.demo.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritenia.demo.DB.DBHelper;
import org.pritenia.demo.Domain.*;
import org.pritenia.demo.Lib.InfoLib;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.demo.Req.*;
import org.pritenia.demo.Res.*;
import org.pritenia.stub.was.WasServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's server requests, run as BBBClient runs them, against the web server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    private static final String TEL = "01012345678";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private PreferencesLib pref;
    private int port;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; the port it returns is written to preferences
        // for the requests to use.
        port = WasServer.start(0);
        pref = new PreferencesLib(ctx);
        pref.setW_ip("http://127.0.0.1");
        pref.setW_port(String.valueOf(port));
        pref.setTelnum(TEL);
    }

    @After
    public void tearDown() {
        WasServer.stop();
    }

    /** Runs one request on a ManagerThread whose reply reaches a main-looper handler, as BBBClient does. */
    private Object send(int id, BBBService service) throws InterruptedException {
        // reply[0] holds msg.what and reply[1] the parsed result; they are arrays so the handler
        // lambda can write them.
        Object[] reply = new Object[2];
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            reply[0] = msg.what;
            // A message without obj gives a null result, which is what the non-200 test expects.
            reply[1] = msg.obj == null ? null : ((BBBService) msg.obj).getRetObject();
            return true;
        });
        new ManagerThread(ctx, handler, id, service).start();
        // Polls up to 1000 times, 10 ms apart, draining the main looper so the handler can receive
        // the message the thread posted.
        for (int i = 0; i < 1000 && reply[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A finished request reports what equal to id + 1000, for example 2000 for id 1000; a
        // timeout leaves reply[0] null and fails here.
        assertEquals(id + 1000, reply[0]);
        return reply[1];
    }

    private Map<String, String> sent(String path) {
        return WasServer.lastRequest(path);
    }

    @Test
    public void authChkIssuesTheNumberThatJoinChecks() throws Exception {
        ReqAuthChk auth = new ReqAuthChk();
        auth.setData(pref.getTelnum());
        // The auth number in the reply must be the one the server keeps for this telephone number.
        AuthChk a = ((ResAuthChk) send(1000, auth)).getIsUploaded();
        assertEquals("0000", a.getResult());
        assertEquals(TEL, sent("authChk").get("telnum"));
        assertEquals(WasServer.authNo(TEL), a.getAuth_no());

        ReqJoin join = new ReqJoin();
        // A join with the auth number altered by a leading "x" is refused with E102 and creates no
        // member.
        join.setData(TEL, pref.getDeviceId(), "1", pref.getAppVer(), "A", "x" + a.getAuth_no());
        assertEquals("E102", ((ResJoin) send(1001, join)).getIsUploaded().getResult());
        assertNull(WasServer.member(TEL));

        pref.setAuthNo(a.getAuth_no());
        join = new ReqJoin();
        // With the issued number the join succeeds and reports the server's app version; the
        // member's language is stored as "0", the value getSelectLangPre gives here.
        join.setData(TEL, pref.getDeviceId(), pref.getSelectLangPre() + "", pref.getAppVer(), "A", pref.getAuthNo());
        Join j = ((ResJoin) send(1001, join)).getIsUploaded();
        assertEquals("0000", j.getResult());
        assertEquals(WasServer.setting("app_ver"), j.getApp_ver());
        assertEquals(a.getAuth_no(), sent("join").get("auth_no"));
        assertEquals("0", WasServer.member(TEL).lang);
    }

    @Test
    public void renewSendsTheDeviceInfoAndGetsTheVersions() throws Exception {
        WasServer.addMember(TEL, "1");
        // InfoLib fills in the IP address, phone details and carrier in preferences, and the renew
        // request sends them; os_ver and model_type must match Robolectric's Build values.
        InfoLib info = new InfoLib(ctx);
        info.setLocalIpAddress();
        info.setPhoneInfo();
        info.setTelCompany();
        pref.setToken("tok");
        ReqRenew renew = new ReqRenew();
        renew.setData(pref.getTelnum(), "A", pref.getToken(), pref.getAppVer(), pref.getOsVer(), pref.getModelType(), pref.getIpAddr() + "", pref.getTelCompany());
        Renew r = ((ResRenew) send(1002, renew)).getIsUploaded();
        Map<String, String> f = sent("renew");
        assertEquals("1.0.0", f.get("app_ver"));
        assertEquals(Build.VERSION.RELEASE, f.get("os_ver"));
        assertEquals(Build.MODEL, f.get("model_type"));
        assertEquals("tok", WasServer.member(TEL).token);
        assertEquals("0000", r.getResult());
        assertEquals(WasServer.setting("app_ver"), r.getApp_ver());
        assertEquals(WasServer.setting("popup_url"), r.getPopup_url());
        // lang_type echoes the language "1" that the member was added with.
        assertEquals("1", r.getLang_type());
        assertEquals("0", r.getCorp_type());
        assertNotNull(r.getSvr_no());
        assertNotNull(r.getAccess_no());
    }

    @Test
    public void accessNoGetsTheTable() throws Exception {
        WasServer.addMember(TEL, "0");
        ReqAccessNo req = new ReqAccessNo();
        req.setData(TEL);
        AccessNo a = ((ResAccessNo) send(1003, req)).getIsUploaded();
        assertEquals("0000", a.getResult());
        // The table has 80 rows. A row's access number is the entry at lang_type − 1 in the
        // comma-separated setting for its corp_type, so lang_type "2" picks the second entry; only
        // the first row is checked here.
        assertEquals(80, a.getInfo().length());
        JSONObject row = a.getInfo().getJSONObject(0);
        assertEquals(WasServer.setting("access." + row.getString("corp_type")).split(",")[Integer.parseInt(row.getString("lang_type")) - 1],
                row.getString("access_no"));
    }

    @Test
    public void seededAccessNumbersAreTheServersOnes() {
        // The same rule is checked for every row that the app's local database seeds in
        // bbb_access_no, so the local and server tables agree.
        Cursor c = new DBHelper(ctx).getReadableDatabase().rawQuery("select corp_type, lang_type, access_no from bbb_access_no", null);
        assertEquals(80, c.getCount());
        while (c.moveToNext()) {
            assertEquals(WasServer.setting("access." + c.getString(0)).split(",")[c.getInt(1) - 1], c.getString(2));
        }
        c.close();
    }

    @Test
    public void callStartIssuesSipCredentialsForSupportedLanguages() throws Exception {
        WasServer.Member m = WasServer.addMember(TEL, "0");
        ReqCallStart req = new ReqCallStart();
        // The supported nation code USA gets the member's SIP user id and password, and the
        // unsupported XXX gets E401.
        req.setData(TEL, "USA");
        CallStart c = ((ResCallStart) send(1004, req)).getIsUploaded();
        assertEquals("0000", c.getResult());
        assertEquals("USA", sent("callStart").get("nation_code"));
        assertEquals(m.userId, c.getUser_id());
        assertEquals(m.userPw, c.getUser_pw());

        req = new ReqCallStart();
        req.setData(TEL, "XXX");
        assertEquals("E401", ((ResCallStart) send(1004, req)).getIsUploaded().getResult());
    }

    @Test
    public void pushFlagAndPushChkAreHeld() throws Exception {
        WasServer.Member m = WasServer.addMember(TEL, "0");
        ReqPushFlag flag = new ReqPushFlag();
        // The flag "N" is stored on the member and echoed back; PushChk adds its sequence number
        // to the member's read pushes and echoes it as fcm_seq.
        flag.setData(TEL, "N");
        PushFlag pf = ((ResPushFlag) send(1006, flag)).getIsUploaded();
        assertEquals("0000", pf.getResult());
        assertEquals(TEL, pf.getTelnum());
        assertEquals("N", m.pushFlag);

        ReqPushChk chk = new ReqPushChk();
        chk.setData(TEL, "17");
        PushChk pc = ((ResPushChk) send(1007, chk)).getIsUploaded();
        assertEquals("0000", pc.getResult());
        assertEquals("17", pc.getFcm_seq());
        assertEquals(List.of("17"), m.pushesRead);
    }

    @Test
    public void langModChangesTheLanguageUnlessUnsupported() throws Exception {
        WasServer.Member m = WasServer.addMember(TEL, "0");
        ReqLangMod req = new ReqLangMod();
        req.setData(TEL, "2");
        LangMod l = ((ResLangMod) send(1008, req)).getIsUploaded();
        assertEquals("0000", l.getResult());
        assertEquals("2", m.lang);

        // The unsupported language "99" gets E401 and leaves the member's language at "2".
        req = new ReqLangMod();
        req.setData(TEL, "99");
        assertEquals("E401", ((ResLangMod) send(1008, req)).getIsUploaded().getResult());
        assertEquals("2", m.lang);
    }

    @Test
    public void svrNoHandsOutThisMachine() throws Exception {
        WasServer.addMember(TEL, "0");
        ReqSvrNo req = new ReqSvrNo();
        req.setData(TEL);
        SvrNo s = ((ResSvrNo) send(1009, req)).getIsUploaded();
        assertEquals("0000", s.getResult());
        assertEquals("127.0.0.1", s.getS_ip());
        assertEquals(WasServer.setting("sip_port"), s.getS_port());
        assertEquals("127.0.0.1", s.getT_ip());
        assertEquals(WasServer.setting("turn_port"), s.getT_port());
        assertEquals(pref.getW_ip(), s.getW_ip());
        assertEquals(String.valueOf(port), s.getW_port());
    }

    @Test
    public void locationAndConferenceCallAreRecorded() throws Exception {
        WasServer.Member m = WasServer.addMember(TEL, "0");
        ReqGPSInfo gps = new ReqGPSInfo();
        // The location is recorded on the member, and lc_class holds the sixth argument; in the
        // conference call the fifth argument is sent as la_class.
        gps.setData(TEL, "37.46", "126.44", "Incheon", "Jung-gu", "Unseo-dong", "");
        GPSInfo g = ((ResGPSInfo) send(1010, gps)).getIsUploaded();
        assertEquals("0000", g.getResult());
        assertEquals(TEL, g.getAni());
        assertEquals("37.46", m.locations.get(0).get("latitude"));
        assertEquals("Unseo-dong", m.locations.get(0).get("lc_class"));

        ReqConferenceCall conf = new ReqConferenceCall();
        conf.setData(TEL, "0212345678", "37.46", "126.44", "Incheon", "", "", "");
        ConferenceCall c = ((ResConferenceCall) send(1011, conf)).getIsUploaded();
        assertEquals("0000", c.getResult());
        assertEquals(TEL, c.getAni());
        assertEquals(List.of("0212345678"), m.conferences);
        assertEquals("Incheon", sent("reqConferenceCall").get("la_class"));
    }

    @Test
    public void unknownMemberGetsE301() throws Exception {
        // A number never added as a member gets E301.
        ReqSvrNo req = new ReqSvrNo();
        req.setData("01099999999");
        assertEquals("E301", ((ResSvrNo) send(1009, req)).getIsUploaded().getResult());
    }

    @Test
    public void otherReplyThan200GivesNullAndMalformedGivesEDEF() throws Exception {
        // The status is kept in an array so the handler lambda sees the switch to 200 between the
        // two requests.
        int[] status = {500};
        // A second server on loopback and a free port answers every path with an HTML body.
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bad.createContext("/", ex -> {
            byte[] body = "<html>busy</html>".getBytes();
            ex.sendResponseHeaders(status[0], body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bad.start();
        try {
            pref.setW_port(String.valueOf(bad.getAddress().getPort()));
            ReqRenew renew = new ReqRenew();
            renew.setData(TEL, "A", "", "1.0.0", "", "", "", "");
            // With status 500 the reply message carries no result object, so send returns null.
            assertNull(send(1002, renew));

            status[0] = 200;
            ReqAuthChk auth = new ReqAuthChk();
            auth.setData(TEL);
            // With status 200 but a body that is not JSON, the reply parses to result EDEF.
            assertEquals("EDEF", ((ResAuthChk) send(1000, auth)).getIsUploaded().getResult());
        } finally {
            // Stopped in finally so the port is released even if an assertion fails.
            bad.stop(0);
        }
    }
}
