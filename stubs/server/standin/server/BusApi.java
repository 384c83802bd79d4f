package standin.server;

/**
 * The stand-in server's paths for bus lines and stations.
 */
class BusApi {

	static void register(StandInServer s) {
	}
}
