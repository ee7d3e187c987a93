package co.valmetro.anynet;

/**
 * Pairs a NetResult with a body of type T; nothing here sets them.
 */
public class NetPackage<T extends NetBean> {

    NetResult result = null;
    T body = null;
}
