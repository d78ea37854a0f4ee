package ir.zendetro.studio.cinema.view.fragments;

import androidx.lifecycle.ViewModelStore;
import kotlin.jvm.functions.Function0;

public final class ChangePassFragment$storeProducer implements Function0<ViewModelStore> {
    ChangePassFragment$ownerProducer owner;

    public ChangePassFragment$storeProducer(ChangePassFragment$ownerProducer owner) { this.owner = owner; }

    public ViewModelStore invoke() { return owner.invoke().getViewModelStore(); }
}
