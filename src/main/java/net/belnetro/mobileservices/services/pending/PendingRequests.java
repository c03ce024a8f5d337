/*
 * Persists outgoing JSON requests in the product cache and delivers them oldest first on
 * background threads. enqueue wraps a request with a random id and its URL, appends it under
 * queueLock, then calls sendPending. sendPending takes the sending flag and tries the head up to
 * three times; on success it removes that entry by id and chains a new run for the next one.
 * loadList and saveList keep the stored form as an object whose "list" holds the entries.
 * addDeviceInfo stamps device and app fields on a payload before it is queued or posted.
 */
package net.belnetro.mobileservices.services.pending;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.UUID;

import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.JsonUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.mobileservices.core.ApiClient;
import net.belnetro.mobileservices.core.ProductCache;
import net.belnetro.mobileservices.services.gcm.GcmRegistrar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PendingRequests
{
	public static void sendPending()
	{
		new Thread()
		{
			@Override
			public final void run()
			{
				synchronized (PendingRequests.sendingLock)
				{
					// Only one sender thread works at a time. A call that finds sending set
					// returns, relying on the running thread to chain on to the next entry.
					if (PendingRequests.sending)
						return;
					PendingRequests.sending = true;
				}

				PendingRequest request = PendingRequests.peekFirst();
				if (request != null)
				{
					// Three attempts, one second apart. If all fail, the head stays first in the
					// queue and the run ends, so later entries wait until the next sendPending
					// call.
					for (int i = 0; i < 3; i++)
					{
						if (ApiClient.isResultOk(ApiClient.postJson(request.url, request.request)))
						{
							synchronized (PendingRequests.queueLock)
							{
								try
								{
									JSONArray list = PendingRequests.loadList();
									JSONArray newList = new JSONArray();

									for (int j = 0; j < list.length(); j++)
									{
										JSONObject item = list.getJSONObject(j);
										// Removing by id instead of by position leaves entries
										// that were enqueued during the post in place.
										if (!request.id.equals(item.getString("id")))
											newList.put(item);
									}

									PendingRequests.saveList(newList);
								}
								catch (JSONException e)
								{
									MessageUtil.logWithTag("msLog", e.toString());
								}
							}

							// The flag is cleared before chaining so the new thread can claim it;
							// the one-second pause spaces successive posts.
							PendingRequests.sending = false;
							SystemClock.sleep(1000);
							PendingRequests.sendPending();
							return;
						}

						SystemClock.sleep(1000);
					}
				}

				PendingRequests.sending = false;
			}
		}.start();
	}

	private static void saveList(final JSONArray list)
	{
		synchronized (PendingRequests.queueLock)
		{
			try
			{
				JSONObject json = JsonUtil.createEmptyJson();
				if (json != null)
					ProductCache.saveJson("unsuccessful_requests", json.put("list", list));
			}
			catch (JSONException e)
			{
				MessageUtil.logWithTag("msLog", e.toString());
			}
		}
	}

	public static void addDeviceInfo(final JSONObject request) throws JSONException
	{
		request.put("osName", "android");
		request.put("osVersion", Build.VERSION.SDK_INT);
		request.put("deviceName", DeviceUtil.getDeviceName());
		request.put("deviceType", DeviceUtil.getDeviceType());
		request.put("deviceManufacturer", DeviceUtil.getManufacturer());

		String id = DeviceUtil.getDeviceId2();
		// A missing device id is sent as the literal "empty", so the field is always present.
		request.put("deviceId", TextUtils.isEmpty(id) ? "empty" : id);

		if (GcmRegistrar.hasInstallation())
			request.put("userId", GcmRegistrar.getInstallationId());

		request.put("packageName", AppContext.readPackageName());
		request.put("appVersion", AppContext.getCurrentVersionCode());
	}

	public static void enqueue(final JSONObject request, final String url)
	{
		if (request == null)
			return;

		// A random UUID gives each entry a distinct id even when two payloads are identical, so
		// the removal after a success drops only that one entry.
		PendingRequest r = new PendingRequest(UUID.randomUUID().toString(), url, request);

		synchronized (PendingRequests.queueLock)
		{
			try
			{
				JSONObject json = r.toJson();
				if (json != null)
				{
					JSONArray list = PendingRequests.loadList();
					list.put(json);
					PendingRequests.saveList(list);
				}
			}
			catch (Exception e)
			{
				MessageUtil.logMessage(e.toString());
			}
		}

		PendingRequests.sendPending();
	}

	private static JSONArray loadList()
	{
		synchronized (PendingRequests.queueLock)
		{
			JSONArray list;
			try
			{
				// Any failure reading the cache, such as no saved entry or no "list" key, yields
				// an empty queue.
				JSONObject json = ProductCache.loadJson("unsuccessful_requests");
				list = json.getJSONArray("list");
			}
			catch (Exception e)
			{
				list = new JSONArray();
			}

			return list;
		}
	}

	private static PendingRequest peekFirst()
	{
		PendingRequest r = null;
		try
		{
			JSONArray list = PendingRequests.loadList();
			if (list.length() != 0)
			{
				// Index 0 is the oldest entry, since enqueue appends. A malformed head returns
				// null, which ends the sending run.
				JSONObject item = list.getJSONObject(0);
				String id = item.getString("id");
				String url = item.getString("url");
				JSONObject json = item.getJSONObject("request");
				r = new PendingRequest(id, url, json);
			}
		}
		catch (Exception e)
		{
			// Do nothing
		}

		return r;
	}

	static final class PendingRequest
	{
		String id;
		String url;
		JSONObject request;

		public PendingRequest(String id, String url, JSONObject request)
		{
			this.id = id;
			this.url = url;
			this.request = request;
		}

        public final JSONObject toJson()
		{
            JSONObject object = null;
            try
            {
            	object = JsonUtil.createEmptyJson();
            	if (object != null)
            	{
                    object.put("id", this.id);
                    object.put("url", this.url);
                    object.put("request", this.request);
                }
            }
            catch (Exception e)
            {
                object = null;
            }

            return object;
        }
	}

	/**
	 * Guards every read-modify-write of the stored list. The nested locking in enqueue and
	 * sendPending works because Java monitors are reentrant.
	 */
	private static final Object queueLock = new Object();
	private static final Object sendingLock = new Object();
	private static boolean sending = false;
}
