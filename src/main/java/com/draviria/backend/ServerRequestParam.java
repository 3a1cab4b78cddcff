package com.draviria.backend;

/**
 * One call to the server: what it does, its url and who hears the reply.
 */
public class ServerRequestParam {
	public ServerAction action;
	public String url;
	public GameServerNotifier notifier;

	public ServerRequestParam(ServerAction action, String url, GameServerNotifier notifier) {
		this.action = action;
		this.url = url;
		this.notifier = notifier;
	}
}
