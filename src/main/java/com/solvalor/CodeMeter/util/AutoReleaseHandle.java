package com.solvalor.CodeMeter.util;

import com.solvalor.CodeMeter.cmd.CmCommandAbstract;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * CmCommands return only handles which are saved in an internal store by
 * default. To be able to use those handle for time the handle have to be
 * removed from this store via {@link HandleStore#deleteHandle(long)}. To remove
 * the handle just instantiate this instance with the handle. With the
 * Auto-Releasable-Interface which is implement by this class the handle
 * automatically release its resources with a try-with-resource-statement. This
 * doesn't need to be the last resource in the list.
 */
public class AutoReleaseHandle implements Closeable{

	/**
	 * Shared by all instances and keyed by the 16-bit store handle, so several wrappers of one
	 * handle share a single store entry.
	 */
	private static SynchronizedRefCount<Long> refCount = new SynchronizedRefCount<Long>();
	private HandleStore handleStore;
	private final long handle;
	
	AutoReleaseHandle(long cmHandle, HandleStore handleStore) {
		this.handleStore = handleStore;
		// Only the low 16 bits are kept, the same key HandleStore uses, e.g. cmHandle 0x00030005
		// gives 5.
		this.handle = HandleStore.getHandleFromCmHandle(cmHandle);
		// The entry is added only when incrementOrCreate returns true, and is deleted in close
		// only when decrementAndRemoveIf0 returns true.
		if(refCount.incrementOrCreate(handle)){
			addHandleToStore(cmHandle);
		}
	}

	/**
	 * Uses the same store that CmCommandAbstract holds, so the entry lands in the table the
	 * commands read.
	 */
	static AutoReleaseHandle create(long cmHandle){
		HandleStore handleStore = getHandleStore();
		return new AutoReleaseHandle(cmHandle, handleStore);
	}

	public long getHandle() {
		return handle;
	}

	
	private long addHandleToStore(long cmHandle) {
		try {
			// Stored with allowRelease false, unlike the public one-argument overload, which
			// passes true.
			return handleStore.storeHandleAndTicket(cmHandle, false);
		} catch (CmException e) {
			e.printStackTrace();
		}
		return 0;
	}

	// The store is a private static field of CmCommandAbstract, so it is read via reflection
	private static HandleStore getHandleStore() {
		try {
			Field declaredField;
			declaredField = CmCommandAbstract.class.getDeclaredField("handleStore");
			declaredField.setAccessible(true);
			return (HandleStore) declaredField.get(null);
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public void close() throws IOException {
		if(refCount.decrementAndRemoveIf0(handle)){
			handleStore.deleteHandle(handle);
		}
	}
}
