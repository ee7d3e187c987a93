/*
 * An empty interface that declares no methods, so implementing it adds no behavior.
 */
package jp.obdanor.simeji.network;

public interface NetResult {
}
