/*
 * Runs one game-server request described by a ServerRequestParam. executeTask lets a non-null
 * notifier rewrite the URL first, then passes the action, notifier and URL to the static
 * takeActionWithURL. That method falls back to the shared generic notifier, parses the response
 * through GameServer and reports success only when a response comes back. The whole call is timed
 * in nanoseconds and logged.
 */
package com.draviria.backend;

import com.draviria.Log.Log;

/**
 * Task to communicate with gameserver.
 */
public class ServerTask extends BaseServerTask 
{
	public ServerRequestParam serverRequest;
	/**
	 * Stays null until setWrapperTask is called; this class only stores and returns it.
	 */
	private Runnable wrapperTask = null;
	
	/**
	 * Constructor
	 * @param serverRequest
	 */
	public ServerTask(ServerRequestParam serverRequest)
	{
		this.serverRequest = serverRequest;
	}

	@Override
	public void executeTask() 
	{
		long beforeServerCallTime = System.nanoTime();
		Log.d("KIWI:BACKEND", "\n\n\n\n Communicating with server: Action: "+serverRequest.action.toString());

		// A null URL skips the server call entirely, but the timing log below still runs.
		if(serverRequest.url != null)
		{	
			if(serverRequest.notifier == null)
			{
				// The null notifier is passed on as is; takeActionWithURL replaces it with the
				// generic notifier.
				takeActionWithURL(serverRequest.action, serverRequest.notifier, serverRequest.url, null);
			}
			else
			{
				// The rewritten URL is written back into the request, so the timing log and
				// toString show the URL that was actually used.
				serverRequest.url = serverRequest.notifier.updateUserAssetIdInUrl(serverRequest.url);
				takeActionWithURL(serverRequest.action, serverRequest.notifier, serverRequest.url, null);
			}
		}
		
		long afterServerCallTime = System.nanoTime();
		Log.d("KIWI_PROFILER", "Running action url: "+serverRequest.url + " took " + (afterServerCallTime - beforeServerCallTime) + " nanoseconds (including retries)");

	}

	/**
	 * Get the notifier execute the url and gets the response
	 * @param action
	 * @param notifier
	 * @param url
	 * @param gsConnectionType
	 */
	public static void takeActionWithURL(ServerAction action, GameServerNotifier notifier, String url, String gsConnectionType)
	{	
		if(notifier == null)
		{
			// Falls back to the shared generic notifier, so callers may pass null.
			notifier = GenericGameServerNotifier.notifier;
		}
		if(url != null)
		{	
			GameResponse responseGot = GameServer.parseResponse(url, notifier);
			
			// A null parse result sends no notification at all; otherwise the action is stamped
			// onto the response before success is reported.
			if(responseGot != null)
			{
				responseGot.action = action;
				GameServer.notifySuccess(notifier, responseGot);
			}
		}
	}
	
	public GameServerNotifier getNotifier()
	{
		return this.serverRequest.notifier;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(" [ServerTask:: ");
		sb.append("action: " + serverRequest.action + ", url: " + serverRequest.url);
		sb.append(" ] ");
		
		return sb.toString();
	}

	@Override
	public Runnable getWrapperTask() 
	{
		return wrapperTask;
	}

	@Override
	public void setWrapperTask(Runnable wrapperTask) 
	{
		this.wrapperTask = wrapperTask;
	}
}
