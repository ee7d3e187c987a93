package co.valmetro.anynet;

/**
 * A handler that takes the client's parsers.
 */
public interface IParsable {

    void addParser(NetParser parser);

    boolean isDebug();
}
