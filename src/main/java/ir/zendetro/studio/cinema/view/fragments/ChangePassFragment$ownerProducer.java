package ir.zendetro.studio.cinema.view.fragments;

import kotlin.jvm.functions.Function0;

public final class ChangePassFragment$ownerProducer implements Function0<ChangePassFragment> {
    ChangePassFragment fragment;

    public ChangePassFragment$ownerProducer(ChangePassFragment fragment) { this.fragment = fragment; }

    public ChangePassFragment invoke() { return fragment; }
}
