package vn.quadeno.com.pycommon;

import vn.quadeno.com.enumeration.EEventType;

/**
 * This is the entity which will be passed to a partner AdapterBase class each time an event happen
 */
public class DOnEvent extends DBaseEntity<DOnEvent>{
	private EEventType mEventType;
	private Object[] mParams;
	
	/**
	 * With no params the array is empty rather than null.
	 */
	public DOnEvent(EEventType pEventType, Object... pParams){
		this.mEventType = pEventType;
		this.mParams = pParams;
	}
	
	public EEventType getEventType(){
		return mEventType;
	}
	
	/**
	 * The stored array is returned without copying.
	 */
	public Object[] getParams(){
		return mParams;
	}
}
