/*
 * Reads the device's network hardware address as text. getMacAddress chooses the source by API
 * level: from M upward it enumerates network interfaces through getMachineHardwareAddress, and
 * below M it asks WifiManager. Failures are printed, and the value set so far is returned.
 */
package com.lanrato.h5gamessdk.utils.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MacAddressUtil {

    /**
     * 根据 Android 版本获取 Mac 地址
     *
     * @param context
     * @return
     */
    @SuppressLint("ObsoleteSdkInt")
    public static String getMacAddress(Context context) {
        String macAddress = "";
        // On M and later the result can be null, because getMachineHardwareAddress returns null
        // when no interfaces are listed or the last one checked reports none. Below M the result
        // stays "" unless WifiManager supplies an address.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                macAddress = getMachineHardwareAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                WifiManager wifi = (WifiManager) context.getApplicationContext()
                                                        .getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null && info.getMacAddress() != null) {
                        // Colons are removed, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
                        macAddress = info.getMacAddress().replace(":", "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return macAddress;
    }

    /**
     * 获取真实的 Mac 地址
     *
     * @return
     */
    public static String getMachineHardwareAddress() {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String hardWareAddress = null;
        NetworkInterface iF = null;
        if (interfaces == null) {
            return hardWareAddress;
        }
        // The loop stops at wlan0; without it the value comes from the last interface, which may
        // have no address (null).
        while (interfaces.hasMoreElements()) {
            iF = interfaces.nextElement();
            try {
                hardWareAddress = bytesToString(iF.getHardwareAddress());
            } catch (SocketException e) {
                e.printStackTrace();
            }
            if (iF.getName().equals("wlan0")) {
                break;
            }
        }

        // 网卡为 wlan0 时去掉冒号
        if (iF != null && iF.getName().equals("wlan0") && hardWareAddress != null) {
            return hardWareAddress.replace(":", "");
        }
        // If the loop ends without reaching wlan0, the colon-separated form of the last interface,
        // or null, is returned, so callers can see two formats.
        return hardWareAddress;
    }

    private static String bytesToString(byte[] bao) {
        // A null or empty address maps to null, so an interface without one overwrites any earlier
        // value with null.
        if (bao == null || bao.length == 0) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : bao) {
            // Each byte becomes two uppercase hex digits and a colon, so {0x0A, 0x1B} yields
            // "0A:1B:" before the trailing colon is removed.
            buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

}
