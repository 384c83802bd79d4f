package standin.server;

/**
 * The stand-in server's paths for the violation servers and the vehicle manager.
 */
class ViolateApi {

	static void register(StandInServer s) {
	}
}
