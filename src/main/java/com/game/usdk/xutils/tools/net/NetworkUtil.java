/*
 * Classifies the device's active connection as no network, Wi-Fi, 2G, 3G, 4G or unknown, and
 * formats an int as dotted IPv4 text. getNetworkType queries ConnectivityManager and, for mobile
 * data, TelephonyManager, and returns one of the private NET_TYPE codes. getNetworkName maps that
 * code to a name string, and isNetworkConnected compares the name with NO_NET.
 * getSimpleNetWorkType is separate and returns the platform's own connection type constant
 * instead.
 */
package com.game.usdk.xutils.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    /**
     * These codes are private but are returned by the public getNetworkType, so outside callers
     * see only the raw numbers.
     */
    private static final int NET_TYPE_NO_NET = -1;
    private static final int NET_TYPE_UNKNOWN = 0;
    private static final int NET_TYPE_WIFI = 1;
    private static final int NET_TYPE_2G = 2;
    private static final int NET_TYPE_3G = 4;
    private static final int NET_TYPE_4G = 8;

    private static final String NET_NAME_NO_NET = "NO_NET";
    private static final String NET_NAME_UNKNOWN = "UNKNOWN";
    private static final String NET_NAME_WIFI = "WIFI";
    private static final String NET_NAME_2G = "2G";
    private static final String NET_NAME_3G = "3G";
    private static final String NET_NAME_4G = "4G";

    public static boolean isNetworkConnected(Context context) {
        // Counts UNKNOWN as connected. UNKNOWN is also what getNetworkType returns when its query
        // throws, so a failed query reports true.
        return !NET_NAME_NO_NET.equals(getNetworkName(context));
    }

    public static String getNetworkName(Context context) {
        String name;
        switch (getNetworkType(context)) {
            case NET_TYPE_NO_NET: {
                name = NET_NAME_NO_NET;
                break;
            }
            case NET_TYPE_WIFI: {
                name = NET_NAME_WIFI;
                break;
            }
            case NET_TYPE_2G: {
                name = NET_NAME_2G;
                break;
            }
            case NET_TYPE_3G: {
                name = NET_NAME_3G;
                break;
            }
            case NET_TYPE_4G: {
                name = NET_NAME_4G;
                break;
            }
            // Covers NET_TYPE_UNKNOWN (0) and any value outside the listed codes.
            default: {
                name = NET_NAME_UNKNOWN;
                break;
            }
        }
        return name;
    }

    public static int getNetworkType(Context context) {
        int ret;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network or one that is not available yields NO_NET. isAvailable is
            // used here rather than isConnected, unlike getSimpleNetWorkType.
            if (networkInfo != null && networkInfo.isAvailable()) {
                int netType = networkInfo.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    ret = NET_TYPE_WIFI;
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Mobile subtypes are grouped by generation. For example, EDGE gives 2G,
                    // NETWORK_TYPE_HSPAP gives 3G and LTE gives 4G; any subtype not listed,
                    // including newer ones, falls to UNKNOWN.
                    switch (telephonyManager.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN: {
                            ret = NET_TYPE_2G;
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_LTE: {
                            ret = NET_TYPE_4G;
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP: {
                            ret = NET_TYPE_3G;
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        default: {
                            ret = NET_TYPE_UNKNOWN;
                            break;
                        }
                    }
                } else {
                    // Active connections other than Wi-Fi and mobile, such as Ethernet or
                    // Bluetooth, are reported as UNKNOWN.
                    ret = NET_TYPE_UNKNOWN;
                }
            } else {
                ret = NET_TYPE_NO_NET;
            }
        } catch (Exception ex) {
            // Any exception, including a SecurityException when a needed permission is missing, is
            // printed and turned into UNKNOWN rather than propagated.
            ex.printStackTrace();
            ret = NET_TYPE_UNKNOWN;
        }
        return ret;
    }

    public static int getSimpleNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // Tolerates a null ConnectivityManager but, unlike getNetworkType, catches no exceptions.
        if (null != manager) {
            networkInfo = manager.getActiveNetworkInfo();
        }
        // Requires isConnected and returns the ConnectivityManager type constant, such as
        // TYPE_WIFI or TYPE_MOBILE, or -1 when there is no connected network.
        return networkInfo != null && networkInfo.isConnected() ? networkInfo.getType
                () : -1;
    }

    /**
     * int转换为IP地址
     *
     */
    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

}
