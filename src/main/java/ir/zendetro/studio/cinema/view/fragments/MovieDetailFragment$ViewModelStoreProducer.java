package ir.zendetro.studio.cinema.view.fragments;

import androidx.lifecycle.ViewModelStore;
import kotlin.jvm.functions.Function0;

public final class MovieDetailFragment$ViewModelStoreProducer implements Function0<ViewModelStore> {
    private final MovieDetailFragment$FragmentProducer producer;

    public MovieDetailFragment$ViewModelStoreProducer(MovieDetailFragment$FragmentProducer producer) {
        this.producer = producer;
    }

    @Override
    public ViewModelStore invoke() {
        return producer.invoke().getViewModelStore();
    }
}
