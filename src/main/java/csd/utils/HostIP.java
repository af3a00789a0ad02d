package csd.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class HostIP {

	/** The first non-loopback IPv4 address of the device, or the loopback address if it has no other. */
	public static String getIP(Context context) {
		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			while (nets.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nets.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// IPv6 and loopback addresses are skipped. The first match in interface order
					// wins.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached when an exception occurs or when no interface has another IPv4 address.
		return "127.0.0.1";
	}
}
