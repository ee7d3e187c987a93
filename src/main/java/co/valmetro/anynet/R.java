package co.valmetro.anynet;

public final class R {
}
