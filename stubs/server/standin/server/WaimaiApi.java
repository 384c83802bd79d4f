package standin.server;

/**
 * The stand-in server's paths for takeaway shops, orders and inspection booking.
 */
class WaimaiApi {

	static void register(StandInServer s) {
	}
}
