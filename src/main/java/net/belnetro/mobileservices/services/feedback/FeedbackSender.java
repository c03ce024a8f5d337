/*
 * Reports feedback to the server in two ways. sendSelection adds device info, hands the dialog
 * choice to the persisted, retried queue in PendingRequests and returns at once. sendFeedback
 * posts the email, type and message directly and returns whether the server answered OK. Failures
 * in either are logged, not thrown.
 */
package net.belnetro.mobileservices.services.feedback;

import net.belnetro.util.JsonUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.mobileservices.core.ApiClient;
import net.belnetro.mobileservices.services.pending.PendingRequests;

import org.json.JSONObject;

public final class FeedbackSender
{
	public static void sendSelection(int selection)
	{
		try
		{
			JSONObject json = JsonUtil.createEmptyJson();

			if (json != null)
			{
				json.put("selection", selection);

				PendingRequests.addDeviceInfo(json);

				PendingRequests.enqueue(json, "https://services.example/api/dm/android/v1.2/feedback/selection");
			}
		}
		catch (Exception e)
		{
			MessageUtil.logWithTag("msLog", e.toString());
		}
	}

	public static boolean sendFeedback(final String email, final String content, final String type)
	{
		boolean sent = false;
		try
		{
			JSONObject json = JsonUtil.createEmptyJson();

			if (json != null)
			{
				json.put("email", email);
				json.put("type", type);
				json.put("content", content);

				PendingRequests.addDeviceInfo(json);

				// This is a blocking call, which is why it runs from
				// SendFeedbackTask.doInBackground. Any exception, including a JSON or network
				// error, leaves sent false.
				if (ApiClient.isResultOk(ApiClient.postJson("https://services.example/api/dm/android/v1.2/feedback", json)))
				{
					sent = true;
				}
			}
		}
		catch (Exception e)
		{
			MessageUtil.logWithTag("msLog", e.toString());
		}

		return sent;
	}
}
