/*
 * Weak reference to a wrapper that also holds its native handle, class kind and session reference,
 * so the queue can release the back-end object after the wrapper is collected.
 */
package lotus.domino.local;

import java.lang.ref.WeakReference;

class NotesWeakReference extends WeakReference {
	
	
	transient int cpp_object = 0;
	transient NotesWeakReference weakSession;
	transient int classid  = 0;
	 
	native void NDecRefCount();
	native boolean NSetWrapper(int cppObj);
	native void NClearWrapper();

	static boolean Debug = false;

	NotesWeakReference(Object obj, NotesReferenceQueue rq, int cppObj, NotesWeakReference session, int kind) {
	   super(obj, rq);
	   cpp_object = cppObj;
	   classid = kind;

	   // Kind 1 makes the reference its own session, so clearBE checks its own handle.
	   if (classid == 1)
		   weakSession = this;
	   else
		   weakSession = session;

	   boolean success = NSetWrapper(cppObj);
	   
	   // If setting the wrapper did not succeed, release the back-end object right away
	   if (success == false)
		   this.clearBE();

	   
	}


    synchronized void clearBE() {
    	
       if (cpp_object != 0) {
          try {
             // A zero session handle, or any failure reading it, skips the release.
             if (weakSession.GetCppObj() == 0) {
        		 return;
             }
          }
          catch (Exception e) {
             return;
          }
          NDecRefCount();
       }
    }

    synchronized void clearWrapper() {
    	
           NClearWrapper();
    }


	int GetCppSession() {
		return weakSession.GetCppObj();
	}

	int GetCppObj() {
		return cpp_object;
	}

	int GetClassID() {
		return classid;
	}

	/**
	 * Zeroing the handle makes later clearBE and decRefCount calls do nothing.
	 */
	void ClearCppObj() {
		cpp_object = 0;
	}

	synchronized void decRefCount() {
		if (cpp_object != 0) {
			NDecRefCount();
		}
	}

	void incRefCount() {
		decRefCount();
	}

}
