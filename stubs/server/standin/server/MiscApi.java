package standin.server;

/**
 * The stand-in server's paths for weather, cinemas, feedback and the app update.
 */
class MiscApi {

	static void register(StandInServer s) {
	}
}
