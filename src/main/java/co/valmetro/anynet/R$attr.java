package co.valmetro.anynet;

/**
 Attribute declarations.
 */
public final class R$attr {
}
