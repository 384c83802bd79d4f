package standin.server;

/**
 * The stand-in server's paths for news, activities and comments.
 */
class NewsApi {

	static void register(StandInServer s) {
	}
}
