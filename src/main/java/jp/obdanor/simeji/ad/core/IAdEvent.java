package jp.obdanor.simeji.ad.core;

/**
 * Callback that carries one untyped payload, such as a loaded ad or null.
 */
public interface IAdEvent {
	
	public void event(Object obj);

}
