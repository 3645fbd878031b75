package br.com.beldatra.passenger.taximachine.obj.GCM;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.obj.enumerator.AppTypeEnum;

/**
 * Push messaging module. Google's push service is not available here, so it only keeps the one
 * instance the screens ask for.
 */
public class MessageController {

	private static MessageController instance;
	private final AppTypeEnum appType;

	private MessageController(AppTypeEnum appType) {
		this.appType = appType;
	}

	public static MessageController getInstance(Context ctx, AppTypeEnum appType) {
		if (instance == null)
			instance = new MessageController(appType);
		return instance;
	}
}
