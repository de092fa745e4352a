// Stand-in (stubs/) for the Xiaomi game-center SDK's billing callback.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
