package ir.zendetro.studio.cinema.view.fragments;

import kotlin.jvm.functions.Function0;

public final class MovieDetailFragment$FragmentProducer implements Function0<MovieDetailFragment> {
    private final MovieDetailFragment fragment;

    public MovieDetailFragment$FragmentProducer(MovieDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public MovieDetailFragment invoke() {
        return fragment;
    }
}
