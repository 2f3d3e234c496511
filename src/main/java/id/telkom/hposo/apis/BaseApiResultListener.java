/*
 * Callbacks each API listener inherits: onApiPreCall before a fetch, onApiResultError on failure.
 */
package id.telkom.hposo.apis;

public interface BaseApiResultListener {
	
	public void onApiResultError(String msg);
	public void onApiPreCall();	

}
