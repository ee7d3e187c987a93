package jp.obdanor.simeji.stamp.data;

import co.valmetro.anynet.NetBean;

/**
 * A reply of the stamp server that carries nothing beyond its result.
 */
public class SimpleBean extends NetBean {
}
