/*
 * Persists app settings, device identity, login values, server endpoints, location and address
 * fields in one private SharedPreferences file named "my_prefs", keyed by fixed string constants.
 * A constructor call loads the file and creates one Editor, both held in static fields, so every
 * instance and every later call shares them. Each setter puts one value and commits at once, and
 * each getter reads one key with a hard-coded fallback for when the key was never written. The
 * constructor must run before any getter or setter, or the static fields are still null.
 */
package org.pritenia.demo.Lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference 라이브러리
 *
 */
public class PreferencesLib {

    private static final String TAG = "PreferencesLib";
    /**
     * Static, so each new instance replaces the Context for all existing instances; it is only
     * used in the constructor to open the preferences file.
     */
    private static Context context;
    /**
     * Shared by all getters; stays null, and any getter throws NullPointerException, until the
     * constructor has run once.
     */
    private static SharedPreferences prefs;
    /**
     * One Editor reused by every setter instead of calling edit() per write; commit applies
     * whatever has been put on it since the last commit.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Re-running this constructor reopens the same "my_prefs" file and swaps in a fresh Editor;
     * stored values are kept, because they live in the file, not in the object.
     */
    public PreferencesLib(Context context) {
        PreferencesLib.context = context;
        prefs = PreferencesLib.context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        // Created once here so setters can write without each opening its own Editor.
        editor = prefs.edit();
    }

    /**
     * 교환 언어 설정 Preference 저장
     *
     * @param value
     */
    public void setExchangeLangPre(int value) {
        editor.putInt("ExLANG", value);
        // commit() writes synchronously on the calling thread, so the new value can be read back
        // as soon as this method returns; its boolean result is not passed to the caller.
        editor.commit();
    }

    /**
     * 교환 언어 설정 Preference 반환
     *
     * @return 언어 종류 반환
     */
    public int getExchangeLangPre() {
        // Defaults to 1 when "ExLANG" was never set; reading a key that holds a non-int value
        // throws ClassCastException.
        return prefs.getInt("ExLANG", 1);
    }

    /**
     * 선택 언어 설정 Preference 저장
     *
     * @param value
     */
    public void setSelectLangPre(int value) {
        editor.putInt("SelectLANG", value);
        editor.commit();
    }

    /**
     * 선택 언어 설정 Preference 반환
     *
     * @return 언어 종류 반환
     */
    public int getSelectLangPre() {
        // Defaults to 0, unlike the exchange language, which defaults to 1, so the two settings
        // start out different before either is saved.
        return prefs.getInt("SelectLANG", 0);
    }


    /**
     * 체크 설정 Preference 저장
     *
     * @param value
     */
    public void setCheckNationPre(String value) {
        editor.putString("CN", value);
        editor.commit();
    }

    /**
     * 체크 설정 Preference 반환
     *
     * @return 언어 종류 반환
     */
    public String getCheckNationPre() {
        // The default string has trailing spaces, so callers comparing it with a trimmed value
        // will not match.
        return prefs.getString("CN", "한국어   ");
    }

    /**
     * 체크 설정 Preference 저장
     *
     * @param value
     */
    public void setCheckLangPre(String value) {
        editor.putString("CL", value);
        editor.commit();
    }

    /**
     * 체크 설정 Preference 반환
     *
     * @return 언어 종류 반환
     */
    public String getCheckLangPre() {
        return prefs.getString("CL", "영어");
    }


    public void setTelnum(String telnum) {
        editor.putString("TELNUM", telnum);
        editor.commit();
    }

    public String getTelnum() {
        // An empty string, not null, marks a phone number that was never stored; callers should
        // test for emptiness.
        return prefs.getString("TELNUM", "");
    }


    ///////////////////////// 권한 체크 실행 여부

    public void setChkPermit(boolean value) {
        editor.putBoolean("CHK_PERMIT", value);
        editor.commit();
    }

    public boolean getChkPermit() {
        // Reads false until setChkPermit(true) has been committed.
        return prefs.getBoolean("CHK_PERMIT", false);
    }



    public void setAuthCheck(boolean value) {
        editor.putBoolean("AUTH_CHECK", value);
        editor.commit();
    }

    public boolean getAuthCheck() {
        return prefs.getBoolean("AUTH_CHECK", false);
    }

    ///////////////////////////////최초에만 실행되는 로직 확인//////////////////////////////////////////
    public void setFirstSetup(boolean firstSetup) {
        editor.putBoolean("FIRST_SETUP", firstSetup);
        editor.commit();
    }

    public boolean getFirstSetup() {
        // Defaults to true, so on a fresh install this reads true until setFirstSetup(false) is
        // stored; clearing the app data makes it true again.
        return prefs.getBoolean("FIRST_SETUP", true);
    }

    public void setDeviceId(String deviceId) {
        editor.putString("DEVICE_ID", deviceId);
        editor.commit();
    }

    public String getDeviceId() {
        // Returns a fixed non-empty string when no device id was stored, so an empty check cannot
        // tell a stored id from this fallback.
        return prefs.getString("DEVICE_ID", "21312321");
    }

    public void setAppVer(String appVer) {
        editor.putString("APP_VER", appVer);
        editor.commit();
    }

    public String getAppVer() {
        // Fallback version string used until setAppVer stores a real one.
        return prefs.getString("APP_VER", "123");
    }


    public void setOsVer(String osVer) {
        editor.putString("OS_VER", osVer);
        editor.commit();
    }

    public String getOsVer() {
        return prefs.getString("OS_VER", "");
    }

    public void setAuthNo(String authNo) {
        editor.putString("AUTH_NO", authNo);
        editor.commit();
    }

    public String getAuthNo() {
        return prefs.getString("AUTH_NO", "");
    }

    public void setModelType(String model) {
        editor.putString("MODEL_TYPE", model);
        editor.commit();
    }

    public String getModelType() {
        return prefs.getString("MODEL_TYPE", "");
    }

    public void setToken(String token){
        editor.putString("TOKEN",token);
        editor.commit();
    }

    public String getToken(){
        return prefs.getString("TOKEN","");
    }

    public void setIpAddr(String ipAddr){
        editor.putString("IP_ADDR",ipAddr);
        editor.commit();
    }

    public String getIpAddr(){
        return prefs.getString("IP_ADDR","");
    }

    public void setUserId(String userId){
        editor.putString("USER_ID",userId);
        editor.commit();
    }

    public String getUserId(){
        // Both user id and password fall back to the string "No" rather than empty, so callers
        // must compare against "No" to detect an absent value.
        return prefs.getString("USER_ID","No");
    }

    public void setUserPw(String userPw){
        editor.putString("USER_PW",userPw);
        editor.commit();
    }

    public String getUserPw(){
        return prefs.getString("USER_PW","No");
    }

    public void setMainTF(boolean flag){
        editor.putBoolean("MAIN_TF",flag);
        editor.commit();
    }

    public boolean getMainTF(){
        // Defaults to true, like FIRST_SETUP.
        return prefs.getBoolean("MAIN_TF",true);
    }

    //////////////////푸쉬 데이터사용 동의//////////////////
    public void setPushFlag(String flag){
        editor.putString("PUSH_FLAG",flag);
        editor.commit();
    }

    public String getPushFlag(){
        // Push and data-usage consent are stored as strings and default to "Y" when no choice was
        // saved.
        return prefs.getString("PUSH_FLAG","Y");
    }

    public void setDataUsage(String flag){
        editor.putString("DATA_USAGE",flag);
        editor.commit();
    }

    public String getDataUsage(){
        return prefs.getString("DATA_USAGE","Y");
    }

    ////////////////////////콜센터 번호///////////////////

    public void setAccessNo(String accessNo){
        editor.putString("ACCESS_NO",accessNo);
        editor.commit();
    }

    public String getAccessNo(){
        return prefs.getString("ACCESS_NO","");
    }

    //네트워크 상태
    public void setNetState(int state){
        editor.putInt("NET_STATE",state);
        editor.commit();
    }
    public int getNetState(){
        // Defaults to 0 when no network state was stored.
        return prefs.getInt("NET_STATE",0);
    }


    // 통신사 코드 COM_NO
    public void setTelCompany(String telCompany){
        editor.putString("COM_NO",telCompany);
        editor.commit();
    }
    public String getTelCompany(){
        return prefs.getString("COM_NO","");
    }

    public void setOpenUrl(String openUrl){
        editor.putString("OPEN_URL",openUrl);
        editor.commit();
    }

    public String getOpenUrl(){
        return prefs.getString("OPEN_URL","");
    }

    public void setCorpType(String corpType){
        editor.putString("CORP_TYPE",corpType);
        editor.commit();
    }

    public String getCorpType(){
        return prefs.getString("CORP_TYPE","");
    }

    public void setEventPuChk(boolean flag){
        editor.putBoolean("EVENT_POPUP",flag);
        editor.commit();
    }

    public boolean getEventPuChk(){
        return prefs.getBoolean("EVENT_POPUP",false);
    }

    public void setEventPuDay(String flag){
        editor.putString("EVENT_POPUP_DAY",flag);
        editor.commit();
    }

    public String getEventPuDay(){
        // Fallback returned when no popup day was stored; it is kept as a plain string, so callers
        // do any parsing or comparison.
        return prefs.getString("EVENT_POPUP_DAY","19000101");
    }

    //푸쉬 카운트

    public void setPushCount(int push_count){
        editor.putInt("PUSH_COUNT",push_count);
        editor.commit();
    }

    public int getPushCount(){
        return prefs.getInt("PUSH_COUNT",0);
    }

    public void setSvrNo(String svrNo){
        editor.putString("SVR_NO",svrNo);
        editor.commit();
    }

    public String getSvrNo(){
        // Stored and returned as a string with a fixed fallback.
        return prefs.getString("SVR_NO","aa");
    }

    public void setS_ip(String s_ip){
        editor.putString("S_IP",s_ip);
        editor.commit();
    }

    public String getS_ip(){
        // The S, T and W endpoints each store host and port as separate strings; ports come back
        // as strings like "8808", so callers must parse them before use.
        return prefs.getString("S_IP","203.0.113.10");
    }

    public void setS_port(String s_port){
        editor.putString("S_PORT",s_port);
        editor.commit();
    }

    public String getS_port(){
        // String default; Integer.parseInt on it would give 8808.
        return prefs.getString("S_PORT","8808");
    }

    public void setT_ip(String t_ip){
        editor.putString("T_IP",t_ip);
        editor.commit();
    }

    public String getT_ip(){
        // The default for this host is a host name rather than a numeric address.
        return prefs.getString("T_IP","turn.example");
    }

    public void setT_port(String t_port){
        editor.putString("T_PORT",t_port);
        editor.commit();
    }

    public String getT_port(){
        return prefs.getString("T_PORT","3478");
    }

    public void setW_ip(String w_ip){
        editor.putString("W_IP",w_ip);
        editor.commit();
    }


    public String getW_ip(){
        return prefs.getString("W_IP","http://web.example");
    }

    public void setW_port(String w_port){
        editor.putString("W_PORT",w_port);
        editor.commit();
    }

    public String getW_port(){
        // Port for the W host, returned as a string like the others.
        return prefs.getString("W_PORT","38383");
    }


    ///////////////위치 정보///////////////////
    public void setLatitude(String latitude){
        editor.putString("LATITUDE",latitude);
        editor.commit();
    }

    public String getLatitude(){
        // Latitude and longitude are stored as strings and are empty until set, so callers must
        // check before converting to numbers.
        return prefs.getString("LATITUDE","");
    }

    public void setLongitude(String longitude){
        editor.putString("LONGITUDE",longitude);
        editor.commit();
    }

    public String getLongitude(){
        return prefs.getString("LONGITUDE","");
    }


    //주소지
    public void setAddr1(String addr1){
        editor.putString("ADDR1",addr1);
        editor.commit();
    }

    public String getAddr1(){
        // The four address parts are independent keys with empty defaults; each is written by its
        // own setter, so two parts read together may come from different writes.
        return prefs.getString("ADDR1","");
    }

    public void setAddr2(String addr2){
        editor.putString("ADDR2",addr2);
        editor.commit();
    }

    public String getAddr2(){
        return prefs.getString("ADDR2","");
    }

    public void setAddr3(String addr3){
        editor.putString("ADDR3",addr3);
        editor.commit();
    }

    public String getAddr3(){
        return prefs.getString("ADDR3","");
    }

    public void setAddr4(String addr4){
        editor.putString("ADDR4",addr4);
        editor.commit();
    }

    public String getAddr4(){
        return prefs.getString("ADDR4","");
    }
}
