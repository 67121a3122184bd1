/*
 * Gathers device facts and writes each to PreferencesLib through its setter: the first
 * non-loopback IPv4 address, OS release, model, Android ID, app version name and network operator
 * code. The methods are independent and can be called in any order. Nothing is returned, and when
 * a lookup fails its stack trace is printed and the earlier stored value stays.
 */
package org.pritenia.demo.Lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Collects the device details the renew request sends and stores them through PreferencesLib.
 */
public class InfoLib {
    private Context context;
    private PreferencesLib pref;

    public InfoLib(Context context) {
        this.context = context;
        pref = new PreferencesLib(context);
    }

    // 단말의 IPv4 주소 (루프백 제외)
    public void setLocalIpAddress() {
        try {
            // Interfaces and addresses are walked in the order the system lists them, and the
            // first match wins. If none is found, nothing is stored.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        pref.setIpAddr(addr.getHostAddress());
                        return;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    // OS 버전, 모델명, 단말 ID, 앱 버전
    public void setPhoneInfo() {
        pref.setOsVer(Build.VERSION.RELEASE);
        pref.setModelType(Build.MODEL);
        pref.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            // A missing package skips only the version; the OS, model and ID above are already
            // stored.
            pref.setAppVer(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 통신사 코드 (MCC+MNC)
    public void setTelCompany() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        pref.setTelCompany(tm.getNetworkOperator());
    }
}
