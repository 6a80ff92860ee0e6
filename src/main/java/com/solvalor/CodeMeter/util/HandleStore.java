/*
 * Keeps a synchronized table that maps the low 16 bits of a CodeMeter handle to the full handle
 * value and a release flag. storeHandleAndTicket registers a handle and rejects duplicates or a
 * zero low part with error 114. getHandle maps a user handle back to the full value, deleteHandle
 * drops the entry, and allowRelease reports the flag. The public store overload always sets the
 * flag to true, while the protected one lets same-package callers choose it.
 */
package com.solvalor.CodeMeter.util;

import java.util.Collection;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.logging.Level;

public class HandleStore {

	/**
	 * Stores the unmasked handle, so getHandle can return the ticket bits as well as the key bits.
	 */
	private static class HandleData {
		public final long cmHandle;
		public final boolean allowRelease;

		HandleData(long cmHandle) {
			this(cmHandle, false);
		}

		HandleData(long cmHandle, boolean allowRelease) {
			this.cmHandle = cmHandle;
			this.allowRelease = allowRelease;
		}
	}

	// Container for handles and tickets
	private Hashtable<Long, HandleData> hashtable = new Hashtable<>();
	/**
	 * Every table key is cmHandle & handleMask, e.g. 0x00030005 becomes key 5.
	 */
	protected static final long handleMask = 0xFFFF;

	// Release an entry
	public synchronized void deleteHandle(long userHandle) {
		StaticLogger.log(Level.FINER, "deleteHandle(" + userHandle + ")");
		// Callers may pass either the full handle or the key; an absent key only produces the log
		// lines.
		long handle = userHandle & handleMask;

        if(hashtable.containsKey(handle)) {
       		hashtable.remove(handle);
       	}
		StaticLogger.log(Level.FINER, "deleteHandled(" + handle+"), remaining "+hashtable.size());
    }
	
	private boolean existHandle(long cmhandle) {
		// Handles whose low 16 bits match count as existing even if their upper bits differ.
		if(hashtable.containsKey(cmhandle & handleMask)) {
			return true;
		}
		return false;
	}
	
	protected static long getHandleFromCmHandle(long cmHandle){
		return cmHandle & handleMask;
	}
	
	protected synchronized long storeHandleAndTicket(long cmhandle, boolean release) throws CmException {
		if(existHandle(cmhandle)) {
			StaticLogger.log(Level.FINER, "handle "+cmhandle+" existiert bereits)");
			throw new CmException(114);
		}
		// For 0x00030005 the ticket is 3 and the handle is 5; the ticket is only logged.
		long ticket = (cmhandle & 0xFFFF0000L) >> 16;
		long handle = cmhandle & handleMask;
		// A zero low part is refused, so key 0 never appears in the table.
		if(handle == 0) {
			throw new CmException(114);
		}
		StaticLogger.log(Level.FINER, "set into store: handle=" + handle + "   ticket=" + ticket);
		hashtable.put(handle, new HandleData(cmhandle, release));
		return handle;
	}
	
	public synchronized long storeHandleAndTicket(long cmhandle) throws CmException {
		return storeHandleAndTicket(cmhandle, true);
	}

	// Get handle
	public synchronized long getHandle(long userHandle) throws CmException {
		long handle = userHandle & handleMask;

		// check if there is an entry with this value
		if(!hashtable.containsKey(handle)) {
			// The abort flag is set, unlike the 114 errors thrown while storing.
			throw new CmException(114, true);
		}
		return hashtable.get(handle).cmHandle;
	}
	public synchronized Collection<Long> getAllUserHandles() {
		// Returns a sorted copy, so later changes to the table do not affect it.
		return new TreeSet<Long>(hashtable.keySet());
	}	

	public synchronized boolean allowRelease(long userHandle) throws CmException{
		// The argument is used unmasked here, so it must already be the 16-bit key, not the full
		// handle.
		HandleData handleData = hashtable.get(userHandle);
		if(handleData != null){
			return handleData.allowRelease;
		}
		throw new CmException(114, true);
	}
	
}
