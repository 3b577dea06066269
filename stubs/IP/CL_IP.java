// STAND-IN for the vendor's licence server (not the real client): no network, and every call
// gets the code's server-error answer 9999, so a registered licence is always refused.
package IP;

public class CL_IP {

	public static final int SERVER_ERROR = 9999;

	public static int install(String _sName, String _sLicence) {
		return SERVER_ERROR;
	}

	public static int uninstall(String _sName, String _sLicence) {
		return SERVER_ERROR;
	}

	public static int getCount() {
		return SERVER_ERROR;
	}

	public static int getMax() {
		return SERVER_ERROR;
	}
}
