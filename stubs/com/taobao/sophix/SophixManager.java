// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix): there is no patch service here, so no patch is
// ever found or loaded and the status listener is never called.
package com.taobao.sophix;

import android.app.Application;
import android.os.Process;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {

	private static final SophixManager sInstance = new SophixManager();

	public static SophixManager getInstance() {
		return sInstance;
	}

	public SophixManager setContext(Application application) {
		return this;
	}

	public SophixManager setAppVersion(String appVersion) {
		return this;
	}

	public SophixManager setAesKey(String aesKey) {
		return this;
	}

	public SophixManager setEnableDebug(boolean enableDebug) {
		return this;
	}

	public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
		return this;
	}

	/** No patch is stored, so there is none to load. */
	public void initialize() {
	}

	/** No patch service answers, so no new patch comes. */
	public void queryAndLoadNewPatch() {
	}

	/** No patch is stored, so there is none to remove. */
	public void cleanPatches() {
	}

	public void killProcessSafely() {
		Process.killProcess(Process.myPid());
	}
}
