package com.mayisdk.msdk.api.listener;

import android.os.Bundle;

/**
 * Stand-in for the channel SDK's callback interface (the SDK is a sign-in and billing service that
 * this project does not have). In every callback type 1 means success.
 */
public interface TgPlatFormListener {
	void InitCallback(int type, Bundle bundle);

	void LoginCallback(int type, Bundle bundle);

	void LoginOutCallback(int type, Bundle bundle);

	void ChangeAccountCallback(int type, Bundle bundle);

	void payCallback(int type, Bundle bundle);

	void ExitCallback(int type, Bundle bundle);
}
