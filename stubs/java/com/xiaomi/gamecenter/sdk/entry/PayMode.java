// Stand-in (stubs/) for the Xiaomi game-center SDK's pay modes.
package com.xiaomi.gamecenter.sdk.entry;

public enum PayMode {
	custom
}
