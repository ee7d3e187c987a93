package com.talrabex.android.input.simeji;

public final class R {
}
