/*
 * Groups the shared constants by kind: negative integer error codes, four-character string result
 * codes, command codes, request paths, language codes, connection types and an OS tag. The command
 * codes come in request and response pairs whose response value is always the request value plus
 * 1000. The integer, string and path groups are kept in separate value spaces, so a code from one
 * group is only compared with codes of the same group.
 */
package org.pritenia.demo.General;

/**
 *  이 파일은 서버 연동 시 필요한 각종 상수를 저장하고 있는 파일입니다.
 */
public class MESSAGE {

    // For ErrorCode
    // 예외 발생
    public static final int ERR_EXCPT_CODE = -1;
    // 데이터 중복등록
    public static final int ERR_DUP_CODE = -3;
    /**
     * The integer error codes are all negative, so none can equal a positive command code; -2 lies
     * between the exception code -1 and the duplicate code -3.
     */
    public static final int ERROR_NO_USIM = -2;
    // For calling server
    public static final String RET_SUCCESS = "0000";
    //회원 가입시 최초로 생성해야할 APP ID가 존재하지 않음.
    public static final String RET_101 = "E101";
    // 회원 가입시 서버 에러로 인해 APP ID가 발급 되지 않음.
    public static final String RET_102 = "E102";
    // aid 가 서버에 등록되지 않았음.(회원 가입이 안됨.)
    public static final String RET_301 = "E301";
    // 요청한 언어가 지원하지 않는 언어임.
    public static final String RET_401 = "E401";
    /**
     * These two have no description but keep the same "E" plus three digits format as the other
     * result codes.
     */
    public static final String RET_501  = "E501";
    public static final String RET_502  = "E502";
    // For command
    public static final int REQ_JOIN = 1001;
    /**
     * Each response code is its request code plus 1000; for example, 1001 pairs with 2001.
     */
    public static final int RES_JOIN = 2001;

    public static final int REQ_RENEW = 1002;
    public static final int RES_RENEW = 2002;

    public static final int REQ_ACCESSNO = 1003;
    public static final int RES_ACCESSNO = 2003;

    public static final int REQ_CALLSTART = 1004;
    public static final int RES_CALLSTART = 2004;

    public static final int REQ_CALLSTOP = 1005;
    public static final int RES_CALLSTOP = 2005;

    public static final int REQ_PUSH_FLAG = 1006;
    public static final int RES_PUSH_FLAG = 2006;

    public static final int REQ_PUSH_CHK = 1007;
    public static final int RES_PUSH_CHK = 2007;

    public static final int REQ_LANG_MOD = 1008;
    public static final int RES_LANG_MOD = 2008;

    public static final int REQ_SVR_NO = 1009;
    public static final int RES_SVR_NO = 2009;

    public static final int REQ_GPSINFO = 1010;
    public static final int RES_GPSINFO = 2010;

    public static final int REQ_CONFERENCECALL = 1011;
    public static final int RES_CONFERENCECALL = 2011;

    /**
     * Declared last, but it holds the lowest pair in the sequence, 1000 and 2000, below join at
     * 1001.
     */
    public static final int REQ_AUTH_CHECK = 1000;
    public static final int RES_AUTH_CHECK = 2000;

    // For Activity Server Connect
    public static final String URL_REQ_JOIN = "/bbbWAS/join/";

    /**
     * Every request path shares the /bbbWAS/ prefix and ends with a slash.
     */
    public static final String URL_REQ_RENEW = "/bbbWAS/renew/";

    public static final String URL_REQ_AUTH_CHECK = "/bbbWAS/authChk/";

    public static final String URL_REQ_ACCESSNO = "/bbbWAS/accessNo/";

    public static final String URL_REQ_PUSH_FLAG = "/bbbWAS/PushFlag/";

    public static final String URL_REQ_PUSH_CHK = "/bbbWAS/PushChk/";

    public static final String URL_REQ_CALLSTART = "/bbbWAS/callStart/";

    public static final String URL_REQ_SVR_NO = "/bbbWAS/svrNo/";

    public static final String URL_REQ_CALLSTOP = "/bbbWAS/callStop/";

    public static final String URL_REQ_LANG_MOD = "/bbbWAS/LangMod/";

    /**
     * The GPS info constant points at the reqCall path, so searching the code by path will not
     * find a GPS-named segment.
     */
    public static final String URL_REQ_GPSINFO = "/bbbWAS/reqCall/";

    // 컨퍼런스콜  URL
    public static final String URL_REQ_CONFERENCECALL = "/bbbWAS/reqConferenceCall/";


    // Language Code
    public static final int LANG_KO = 0;
    /**
     * Language codes run from 0 to 20 with no gaps, so LANG_SW is the highest valid value.
     */
    public static final int LANG_EN = 1;
    public static final int LANG_JA = 2;
    public static final int LANG_ZH = 3;
    public static final int LANG_FR = 4;
    public static final int LANG_ES = 5;
    public static final int LANG_DE = 6;
    public static final int LANG_RU = 7;
    public static final int LANG_IT = 8;
    public static final int LANG_PT = 9; //포르투갈어 'portuguese(포르투갈어)'
    public static final int LANG_AR = 10; // 'arab(아랍어)'
    public static final int LANG_PL = 11; // 'poland(폴란드어)'
    public static final int LANG_TR = 12; // 'turkey(터키어)'
    public static final int LANG_SE = 13;
    public static final int LANG_TH = 14; // 'thailand(태국어)'
    public static final int LANG_VI = 15; // vietnam(베트남)
    public static final int LANG_IN = 16; // indonesian(인도네시아)
    public static final int LANG_MN = 17; // mongol(몽골)
    public static final int LANG_HI = 18; // hindi(인도)
    public static final int LANG_MY = 19; // myanmar(미얀마 영어)
    public static final int LANG_SW = 20; // swahili(스와힐리어)
    /**
     * A four-character string result code, declared among the language constants but in the same
     * string format as the RET_ codes.
     */
    public static final String ERR_RES_EXCPT = "EDEF";
    // 데이터 연결상태 설정
    public static final int TYPE_MOBILE = 0;
    /**
     * Connection types run from 0 to 2, with "not connected" as the last value.
     */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_NOT_CONNECTED = 2;
    /**
     * The OS is identified by a single-letter string rather than an integer code.
     */
    public static final String OS_TYPE_ANDROID = "A";

}
