/*
 * Shows a list of categories in a RecyclerView under a bar with back and menu buttons. onCreate
 * fetches the ContentViewModel shared with the host activity, and onCreateView builds the adapter
 * over this fragment's own categories list, attaches the listener objects and, while that list is
 * empty, observes the view model's category LiveData with a CategoriesObserver. Each listener and
 * observer is handed the fragment itself. onCreate must run before onCreateView, because
 * onCreateView reads the viewModel field.
 */
package ir.zendetro.studio.cinema.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import ir.zendetro.studio.cinema.model.Category;

import ircinemathemescinema.appinostudio.sandbox.android.R;

import cinema.app.core.shared.adapters.CategoryAdapter;
import cinema.app.core.shared.base.BaseFragment;
import cinema.app.core.shared.view.fragments.CategoriesBackClickListener;
import cinema.app.core.shared.view.fragments.CategoriesObserver;
import cinema.app.core.shared.view.fragments.CategorySelectListener;
import cinema.app.core.shared.view.fragments.CategoriesMenuClickListener;
import cinema.app.core.shared.viewmodel.main.ContentViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CategoriesFragment extends BaseFragment {
    /**
     * Keyed by integer. It is emptied in both clearViewCache and onDestroyView, so no entry
     * outlives the view hierarchy it belonged to.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public ContentViewModel viewModel;
    public View rootView;
    /**
     * The adapter is built over this same list instance. The field lives on the fragment rather
     * than the view, so a rebuilt view that finds it non-empty skips observing again.
     */
    public List<Category> categories = new ArrayList();
    public CategoryAdapter categoriesAdapter;

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is scoped to the activity, so every fragment of that activity asking for
        // ContentViewModel gets the same instance and the same data.
        this.viewModel = new ViewModelProvider(requireActivity()).get(ContentViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout parameters, and the fragment
        // manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_categories,container,false);
        this.rootView = view;
        Context requireContext = requireContext();
        this.categoriesAdapter = new CategoryAdapter(requireContext, this.categories);
        ((RecyclerView) this.rootView.findViewById(R.id.cats_rv)).setAdapter(this.categoriesAdapter);
        CategoryAdapter categoryAdapter = this.categoriesAdapter;
        if (categoryAdapter != null) {
            categoryAdapter.listener = new CategorySelectListener(this);
        }
        ((ImageButton) this.rootView.findViewById(R.id.bar_back_btn)).setOnClickListener(new CategoriesBackClickListener(this));
        ((ImageButton) this.rootView.findViewById(R.id.bar_menu_btn)).setOnClickListener(new CategoriesMenuClickListener(this));
        // Categories are only loaded when none are held yet
        if (this.categories.size() <= 0) {
            ContentViewModel contentViewModel = this.viewModel;
            // The observer is tied to the view's lifecycle, so it is removed at onDestroyView, and
            // a recreated view registers a fresh one.
            contentViewModel.categoriesLiveData.observe(getViewLifecycleOwner(), new CategoriesObserver(this));
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }
}
