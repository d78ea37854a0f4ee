/*
 * Password change screen: inflates its layout and gives the back, change-password and
 * reset-password controls listener objects that each receive this fragment. Its
 * ChangePassViewModel is created lazily with the fragment's own ViewModelStore, so it is scoped to
 * this fragment rather than the activity, and it is only built when first read.
 */
package ir.zendetro.studio.cinema.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentViewModelLazyKt;

import ir.zendetro.studio.cinema.widget.CustomButton;

import ircinemathemescinema.appinostudio.sandbox.android.R;

import cinema.app.core.shared.base.BaseFragment;
import cinema.app.core.shared.view.fragments.ChangePassBackListener;
import cinema.app.core.shared.view.fragments.ChangePassClickListener;
import cinema.app.core.shared.view.fragments.ResetPassClickListener;
import cinema.app.core.shared.viewmodel.account.ChangePassViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

public final class ChangePassFragment extends BaseFragment {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Holds the ViewModel until first access. Because the store comes from this fragment, the
     * ViewModel survives configuration changes but is cleared with the fragment.
     */
    public final Lazy viewModelLazy;
    public View rootView;

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    public ChangePassFragment() {
        // The store producer is a method reference, so the store is looked up at the moment the
        // ViewModel is first requested, not in the constructor. The null factory producer selects
        // the default factory.
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ChangePassViewModel.class), this::getViewModelStore, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container only supplies layout parameters. The fragment manager attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_change_password,container,false);
        this.rootView = view;
        ((ImageButton) view.findViewById(R.id.back_btn)).setOnClickListener(new ChangePassBackListener(this));
        ((RelativeLayout) this.rootView.findViewById(R.id.change_pass_btn)).setOnClickListener(new ChangePassClickListener(this));
        ((CustomButton) this.rootView.findViewById(R.id.reset_pass_btn)).setOnClickListener(new ResetPassClickListener(this));

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }
}
