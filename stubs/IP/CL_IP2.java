// STAND-IN for the vendor's licence verification server (not the real client): no network, and
// every licence it is asked about is not OK.
package IP;

public class CL_IP2 {

	public static void verify(String _sName, String _sLicence) {
	}

	public static boolean isNotConnected() {
		return false;
	}

	public static boolean isExpired() {
		return false;
	}

	public static boolean isDeprecated() {
		return false;
	}

	public static boolean isNotOK() {
		return true;
	}

	public static boolean isOK() {
		return false;
	}
}
