/*
 * Finds the device's own IPv4 address by walking its network interfaces in the order the platform
 * lists them; the context argument is not used.
 */
package com.selveno.common.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetWorkUtil {

    private NetWorkUtil() {
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, or "127.0.0.1" if none.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            // When getNetworkInterfaces returns null, Collections.list throws
            // NullPointerException, which the catch below turns into the loopback answer.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
