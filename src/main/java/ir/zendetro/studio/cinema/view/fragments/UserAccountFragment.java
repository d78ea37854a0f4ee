/*
 * Profile screen that shows the user's avatar, name, email and phone, and lets each of the name,
 * last name and email fields be edited and saved. onCreate takes the activity-shared
 * ContentViewModel and snapshots the profile, and onCreateView reads the application data, calls
 * bindProfile and attaches listener objects that call back into this fragment. toggleExpand swaps
 * a row between its label and its edit field. updateProfile shows a field's progress state, runs
 * an UpdateProfileCoroutine on the view model's scope and observes that call's own LiveData with a
 * ProfileUpdateObserver.
 */
package ir.zendetro.studio.cinema.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.lifecycle.ViewModelKt;

import ir.zendetro.studio.cinema.model.AppOptions;
import ir.zendetro.studio.cinema.model.ApplicationData;
import ir.zendetro.studio.cinema.model.ProfileData;
import ir.zendetro.studio.cinema.network.networkModels.UpdateProfileBody;
import ir.zendetro.studio.cinema.widget.CustomButton;
import ir.zendetro.studio.cinema.widget.CustomEditText;
import ir.zendetro.studio.cinema.widget.CustomTextView;

import ircinemathemescinema.appinostudio.sandbox.android.R;

import cinema.app.core.shared.base.BaseFragment;
import cinema.app.core.shared.utils.ViewUtils;
import cinema.app.core.shared.animation.AnimationEndListener;
import cinema.app.core.shared.view.fragments.AccountBackListener;
import cinema.app.core.shared.view.fragments.EditToggleState;
import cinema.app.core.shared.view.fragments.EmailToggleListener;
import cinema.app.core.shared.view.fragments.LastNameToggleListener;
import cinema.app.core.shared.view.fragments.NameToggleListener;
import cinema.app.core.shared.view.fragments.PhoneToggleListener;
import cinema.app.core.shared.view.fragments.ProfileUpdateObserver;
import cinema.app.core.shared.view.fragments.ChangePassOpenListener;
import cinema.app.core.shared.view.fragments.SaveEmailListener;
import cinema.app.core.shared.view.fragments.SaveLastNameListener;
import cinema.app.core.shared.view.fragments.SaveNameListener;
import cinema.app.core.shared.view.fragments.SubscriptionClickListener;
import cinema.app.core.shared.view.fragments.ToggleAnimationEndListener;
import cinema.app.core.shared.viewmodel.main.ContentViewModel;
import cinema.app.core.shared.viewmodel.main.UpdateProfileCoroutine;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UserAccountFragment extends BaseFragment {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public View rootView;
    public ContentViewModel viewModel;
    /**
     * Snapshot taken in onCreate. It is null when the activity's application LiveData held no
     * value then, and bindProfile then shows only the placeholder avatar.
     */
    public ProfileData profileData;
    /**
     * Re-read on every onCreateView just before bindProfile, which reads the options from it
     * without a null check.
     */
    public ApplicationData applicationData;

    // Rotates the arrow and switches between the text label and its edit field
    public final void toggleExpand(View view, TextView textView, EditText editText, View arrow) {
        boolean expanded = false;
        // Only an exact rotation of 0 counts as collapsed. For example, a tap at 0 animates the
        // arrow to 180 and opens the edit field, while a tap at 180, or at any angle reached
        // mid-animation such as 90, animates it back to 0 and closes the field.
        boolean wasCollapsed = arrow.getRotation() == 0.0f;
        arrow.animate().setDuration(200L).rotation(wasCollapsed ? 180.0f : 0.0f);
        if (wasCollapsed) {
            expanded = true;
        }
        if (expanded) {
            // INVISIBLE keeps the label's space, so the two views swap without shifting the row.
            textView.setVisibility(View.INVISIBLE);
            editText.setVisibility(View.VISIBLE);
            // The edit field is wrapped in EditToggleState and passed through
            // AnimationEndListener, so that follow-up runs only after the row's animation
            // finishes.
            EditToggleState editToggleState = new EditToggleState(editText);
            Animation animation = ViewUtils.createAnimation(view);
            animation.setAnimationListener(new AnimationEndListener(editToggleState));
            view.startAnimation(animation);
            return;
        }
        // Collapse path: the label returns, the edit field is hidden but keeps its space, and
        // ToggleAnimationEndListener receives the edit field for when the animation ends.
        textView.setVisibility(View.VISIBLE);
        editText.setVisibility(View.INVISIBLE);
        ViewUtils.animateWithEndListener(view,
                new ToggleAnimationEndListener(editText));
    }

    public final void updateProfile(UpdateProfileBody body, EditField field) {
        // Switches the row to its loading state before the request starts, so the save button is
        // hidden for the whole call.
        setFieldLoading(field, true);
        ContentViewModel contentViewModel = this.viewModel;
        // A new LiveData is created for each call, so every save has its own result channel, and
        // an earlier save's result never reaches a later observer.
        MutableLiveData mutableLiveData = new MutableLiveData();
        // The coroutine runs on the IO dispatcher within the view model's scope, so it keeps
        // running if the view is destroyed and is cancelled only when the view model is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(contentViewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new UpdateProfileCoroutine(mutableLiveData, contentViewModel, body, null));
        // Bound to the view's lifecycle, so a result that arrives after onDestroyView is not
        // delivered. The observer gets the same field that was put into the loading state.
        mutableLiveData.observe(getViewLifecycleOwner(), new ProfileUpdateObserver(this, field));
    }

    public final void bindProfile() {
        AppOptions appOptions;
        ApplicationData applicationData = this.applicationData;
        // Accounts that sign in without a password have no password to change, so that row is
        // removed.
        if (applicationData.getOptions().getSignWithoutPass()) {
            this.rootView.findViewById(R.id.change_pass_lyt).setVisibility(View.GONE);
        }
        // With no profile, every field binding is skipped and only the placeholder avatar at the
        // end is loaded.
        if (this.profileData != null) {
            CircleImageView circleImageView = (CircleImageView) this.rootView.findViewById(R.id.profile_img);
            Context requireContext = requireContext();
            ProfileData profileData = this.profileData;
            ViewUtils.loadImage(circleImageView, requireContext, profileData == null ? null : profileData.getAvatar(), 0);
            CustomTextView customTextView = (CustomTextView) this.rootView.findViewById(R.id.profile_name_tv);
            ProfileData firstNameProfile = this.profileData;
            String firstName = firstNameProfile == null ? null : firstNameProfile.getFirstName();
            ProfileData lastNameProfile = this.profileData;
            // The display name is the first and last names joined by a single space, for example
            // "Sara" and "Karimi" give "Sara Karimi".
            customTextView.setText(firstName + ' ' + (lastNameProfile == null ? null : lastNameProfile.getLastName()));
            ((CustomEditText) this.rootView.findViewById(R.id.name_et)).setText(this.profileData == null ? null : this.profileData.getFirstName());
            ((CustomTextView) this.rootView.findViewById(R.id.name_tv)).setText(this.profileData == null ? null : this.profileData.getFirstName());
            ((CustomEditText) this.rootView.findViewById(R.id.last_name_et)).setText(this.profileData == null ? null : this.profileData.getLastName());
            ((CustomTextView) this.rootView.findViewById(R.id.last_name_tv)).setText(this.profileData == null ? null : this.profileData.getLastName());
            ((CustomEditText) this.rootView.findViewById(R.id.email_et)).setText(this.profileData == null ? null : this.profileData.getEmail());
            ((CustomTextView) this.rootView.findViewById(R.id.email_tv)).setText(this.profileData == null ? null : this.profileData.getEmail());
            ((CustomEditText) this.rootView.findViewById(R.id.phone_et)).setText(this.profileData == null ? null : this.profileData.getPhone());
            ((CustomTextView) this.rootView.findViewById(R.id.phone_tv)).setText(this.profileData == null ? null : this.profileData.getPhone());
            ContentViewModel contentViewModel = this.viewModel;
            // The subscription option is read from the view model's current value, not from the
            // applicationData field.
            ApplicationData value = contentViewModel.applicationLiveData.getValue();
            if (value == null) {
                appOptions = null;
            } else {
                appOptions = value.getOptions();
            }
            // The subscription button is shown only when the subscription option is on and the
            // profile has at least one membership. For example, an option of true with an empty
            // membership list reaches the GONE branch below.
            boolean hasMemberships = false;
            if (appOptions.getSubscription()) {
                ProfileData membershipProfile = this.profileData;
                Collection memberships = membershipProfile == null ? null : membershipProfile.getMemberships();
                if (memberships != null) {
                    hasMemberships = !memberships.isEmpty();
                }
                if (hasMemberships) {
                    this.rootView.findViewById(R.id.view_subscription_btn).setVisibility(View.VISIBLE);
                    return;
                }
            }
            this.rootView.findViewById(R.id.view_subscription_btn).setVisibility(View.GONE);
            return;
        }
        // Without a profile, the ic_user drawable is shown and the text fields keep whatever the
        // layout defines.
        CircleImageView placeholderImageView = (CircleImageView) this.rootView.findViewById(R.id.profile_img);
        Context placeholderContext = requireContext();
        ViewUtils.loadImage(placeholderImageView, placeholderContext, null, R.drawable.ic_user);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is scoped to the activity, so this shares one ContentViewModel with the
        // other fragments of that activity.
        this.viewModel = new ViewModelProvider(requireActivity()).get(ContentViewModel.class);
        ContentViewModel contentViewModel = this.viewModel;
        ProfileData profileData;
        // getValue reads the current value once without observing, so later updates to the
        // LiveData do not change profileData.
        ApplicationData value = contentViewModel.applicationLiveData.getValue();
        if (value == null) {
            profileData = null;
        } else {
            profileData = value.getProfileData();
        }
        this.profileData = profileData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_account,container,false);
        this.rootView = view;
        ContentViewModel contentViewModel = this.viewModel;
        // applicationData is set here before bindProfile, which reads both it and rootView, so
        // these steps must stay in this order.
        this.applicationData = contentViewModel.applicationLiveData.getValue();
        bindProfile();
        ((ImageButton) this.rootView.findViewById(R.id.back_btn)).setOnClickListener(new AccountBackListener(this));
        ((ConstraintLayout) this.rootView.findViewById(R.id.name_lyt_toggle)).setOnClickListener(new NameToggleListener(this));
        ((ConstraintLayout) this.rootView.findViewById(R.id.last_name_toggle_lyt)).setOnClickListener(new LastNameToggleListener(this));
        ((ConstraintLayout) this.rootView.findViewById(R.id.email_lyt_toggle)).setOnClickListener(new EmailToggleListener(this));
        ((ConstraintLayout) this.rootView.findViewById(R.id.phone_lyt_toggle)).setOnClickListener(new PhoneToggleListener(this));
        ((CustomButton) this.rootView.findViewById(R.id.save_name_btn)).setOnClickListener(new SaveNameListener(this));
        ((CustomButton) this.rootView.findViewById(R.id.save_lastname_btn)).setOnClickListener(new SaveLastNameListener(this));
        ((CustomButton) this.rootView.findViewById(R.id.save_email_btn)).setOnClickListener(new SaveEmailListener(this));
        ((ConstraintLayout) this.rootView.findViewById(R.id.change_pass_btn)).setOnClickListener(new ChangePassOpenListener(this));
        ((CustomButton) this.rootView.findViewById(R.id.view_subscription_btn)).setOnClickListener(new SubscriptionClickListener(this));

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * setFieldLoading branches on ordinal, so this declaration order (NAME 0, LAST_NAME 1, EMAIL
     * 2, PHONE 3) decides which row each constant affects, and reordering the constants would
     * switch rows.
     */
    public enum EditField {
        NAME,
        LAST_NAME,
        EMAIL,
        PHONE;
    }

    // Swaps a field's save button for its progress bar while a save is running
    public final void setFieldLoading(EditField editField, boolean loading) {
        CustomButton button;
        int ordinal = editField.ordinal();
        if (ordinal == 0) {
            // While loading, the progress bar appears and the save button turns INVISIBLE, so it
            // keeps its space in the row.
            if (loading) {
                this.rootView.findViewById(R.id.name_pb).setVisibility(View.VISIBLE);
                this.rootView.findViewById(R.id.save_name_btn).setVisibility(View.INVISIBLE);
                return;
            }
            // When loading ends, the progress bar is removed and the button is made visible again
            // by the shared step at the end of the method.
            this.rootView.findViewById(R.id.name_pb).setVisibility(View.GONE);
            button = (CustomButton) this.rootView.findViewById(R.id.save_name_btn);
        } else if (ordinal == 1) {
            if (loading) {
                this.rootView.findViewById(R.id.lastname_pb).setVisibility(View.VISIBLE);
                this.rootView.findViewById(R.id.save_lastname_btn).setVisibility(View.INVISIBLE);
                return;
            }
            this.rootView.findViewById(R.id.lastname_pb).setVisibility(View.GONE);
            button = (CustomButton) this.rootView.findViewById(R.id.save_lastname_btn);
        } else if (ordinal == 2) {
            if (loading) {
                this.rootView.findViewById(R.id.email_pb).setVisibility(View.VISIBLE);
                this.rootView.findViewById(R.id.save_email_btn).setVisibility(View.INVISIBLE);
                return;
            }
            this.rootView.findViewById(R.id.email_pb).setVisibility(View.GONE);
            button = (CustomButton) this.rootView.findViewById(R.id.save_email_btn);
        } else if (ordinal == 3) {
            // For PHONE, only phone_et's visibility changes, and the method returns before the
            // shared button step.
            if (loading) {
                this.rootView.findViewById(R.id.phone_et).setVisibility(View.VISIBLE);
            } else {
                this.rootView.findViewById(R.id.phone_et).setVisibility(View.GONE);
            }
            return;
        } else {
            // With four constants this branch is not reached.
            return;
        }
        // Shared tail for the NAME, LAST_NAME and EMAIL branches when loading ends.
        button.setVisibility(View.VISIBLE);
    }
}
