package com.altenex.myfinances.common.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.base.BaseActivity;
import com.altenex.myfinances.common.base.dialogfragment.BaseDialogFragment;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.infrastructure.interfaces.IRefreshable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Handle opening and closing application fragments, holding results and set title and sub-title.
 */
public class AppFragmentManager {

    /**
     * The parent activity.
     */
    private BaseActivity activity;

    /**
     * Registered listeners for fragment result.
     */
    private HashMap<String, IFragmentWithResult> listeners;

    /**
     * Pending responses from fragments to activity.
     */
    private HashMap<String, PendingResponse> pendingListeners;

    /**
     * Initialize new instance of application fragment manager.
     *
     * @param baseActivity - the parent activity in which the manager is operated.
     */
    public AppFragmentManager(BaseActivity baseActivity) {
        this.listeners = new HashMap<>();
        this.pendingListeners = new HashMap<>();
        this.activity = baseActivity;
    }

    /**
     * Register listener from child fragments to send results back to own fragment instance.
     *
     * @param tag - the tag of the listener fragment.
     * @param listener - implementation of listener to receive results.
     */
    public void registerListener(String tag, IFragmentWithResult listener) {
        // A result that arrived before this listener registered is delivered at once and then
        // dropped, so it is seen only once.
        if (this.pendingListeners.containsKey(tag)) {
            PendingResponse response = this.pendingListeners.get(tag);
            listener.onFragmentResult(response.getRequestCode(), response.getResult());
            this.pendingListeners.remove(tag);
        }

        // An existing listener for the same tag is kept; a second registration does not replace
        // it.
        if (!this.listeners.containsKey(tag)) {
            this.listeners.put(tag, listener);
        }
    }

    /**
     * Unregister registered listener by its tag.
     *
     * @param tag - the tag of the listener to unregister.
     */
    public void unregisterListener(String tag) {
        if (this.pendingListeners.containsKey(tag)) {
            this.pendingListeners.remove(tag);
        }
        if (this.listeners.containsKey(tag)) {
            this.listeners.remove(tag);
        }
    }

    /**
     * Unregister pending listeners and results - called before dispose.
     */
    public void unregisterListeners() {
        // After this call both maps are null, so any later register, unregister or result call
        // throws NullPointerException.
        this.pendingListeners.clear();
        this.pendingListeners = null;
        this.listeners.clear();
        this.listeners = null;
    }

    /**
     * The fragment end event.
     *
     * @param tag - the tag of the fragments, that created the response.
     * @param requestCode - the request code, that initialized the response action.
     * @param result - the result of the response action if available.
     */
    public void onFragmentResult(String tag, int requestCode, Object result) {
        // With no listener registered for the tag, the result is parked until that tag registers.
        if (this.listeners.containsKey(tag)) {
            this.listeners.get(tag).onFragmentResult(requestCode, result);
        } else {
            // Only the first pending result per tag is kept; later ones for the same tag are
            // discarded until it is consumed.
            if (!this.pendingListeners.containsKey(tag)) {
                this.pendingListeners.put(tag, new PendingResponse(requestCode, result));
            }
        }
    }

    /**
     * Peek fragment in fragment stack in required 'depth'
     *
     * @param depthSize - integer that indicates what stack index we want to get.
     * @return The fragment in the required 'depth'
     */
    public Fragment peek(int depthSize) {
        // depthSize counts from the top of the back stack: 1 is the newest entry, 2 the one
        // beneath it. With 3 entries, peek(2) reads index 1.
        int depth = this.activity.getSupportFragmentManager().getBackStackEntryCount();
        // A depth of 0 or less is not rejected here; with depth 0 and an empty stack the index
        // equals the count and the lookup fails.
        if (depth < depthSize) {
            return null;
        }

        String fragmentTag = this.activity.getSupportFragmentManager().getBackStackEntryAt(depth - depthSize).getName();
        Fragment fragment = this.activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);


        // If the caller want fragment from the first entry check the attached in find fragments.
        if (fragment == null && depthSize <= 1) {
            // The top fragment may not be on the back stack at all, so fall back to whatever is
            // attached in the home content frame.
            fragment = this.activity.getSupportFragmentManager().findFragmentById(R.id.home_content_fragment);
        }

        return fragment;
    }

    /**
     * Set the title of the current fragment to the current activity.
     */
    public void setActivityTitle() {
        Fragment fragment = this.peek(1);
        if (fragment != null && fragment instanceof IAppFragment) {
            this.activity.setTitle(((IAppFragment) fragment).getFragmentTitle(activity));
        }
    }

    /**
     * Set the sub title of the current fragment to the current activity action bar.
     */
    public void setActivitySubTitle() {
        Fragment fragment = this.peek(1);
        // instanceof is false for null, so an empty stack leaves the subtitle unchanged.
        if (fragment instanceof IAppFragment) {
            if (this.activity.getSupportActionBar() != null) {
                this.activity.getSupportActionBar().setSubtitle(((IAppFragment) fragment).getFragmentSubtitle(activity));
            }
        }
    }

    public void refreshTopFragment() {
        Fragment topFragment = this.peek(1);
        if (topFragment != null && topFragment instanceof IRefreshable) {
            ((IRefreshable)topFragment).refresh();
        }
    }

    public void refreshSecondTopFragment() {
        Fragment topFragment = this.peek(2);
        if (topFragment != null && topFragment instanceof IRefreshable) {
            ((IRefreshable)topFragment).refresh();
        }
    }

    /**
     * Start the given fragment by replace the frame by given fragment and add the transaction to the stack.
     * Using the fragment's own tag.
     *
     * @param fragment - the fragment to show in the activity frame.
     */
    public void startFragment(Fragment fragment) {
        // The cast throws ClassCastException for a fragment that is not an IAppFragment, so the
        // null check only catches a null fragment.
        IAppFragment frag = ((IAppFragment)fragment);

        if (frag == null) {
            return;
        }

        String tag = frag.getFragmentTag();

        startFragment(fragment, tag);
    }

    /**
     * Start the given fragment by replace the frame by given fragment and add the transaction to the stack.
     * Using tag parameter.
     *
     * @param fragment - the fragment to show in the activity frame.
     * @param tag - the tag of the fragment.
     */
    public void startFragment(Fragment fragment, String tag) {
        IAppFragment frag = ((IAppFragment)fragment);

        if (frag == null) {
            return;
        }

        if (!frag.isDialog()) {
            // A non-duplicate fragment is not opened again while one with the same tag is still
            // known to the fragment manager.
            if (!frag.allowDuplicate() && this.activity.getSupportFragmentManager().findFragmentByTag(tag) != null) {
                return;
            }

            // Uses commitAllowingStateLoss so starting after state save does not throw, at the
            // cost of the transaction possibly being lost on restore.
            this.activity.getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(this.activity.getContentFrameIdentifier(), fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        } else {
            ((BaseDialogFragment)fragment).show(this.activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Start fragment by only sending request object to the new fragment.
     *
     * @param fragment - the fragment to show in activity.
     * @param request - the request object.
     */
    public void startFragment(Fragment fragment, Serializable request) {
        // Any arguments already set on the fragment are replaced by this new bundle.
        fragment.setArguments(this.prepareArguments(request));
        this.startFragment(fragment);
    }

    /**
     * Start fragment by sending requestCode and tag to parent activity to use again the response when the fragment has disposed.
     *
     * @param fragment - the fragment to show in the activity.
     * @param requestCode - the request code to add to response.
     * @param fragmentTag - the parent tag of the parent activity fragment.
     */
    public void startFragment(Fragment fragment, int requestCode, String fragmentTag) {
        fragment.setArguments(this.prepareArguments(requestCode, fragmentTag));
        this.startFragment(fragment);
    }

    /**
     *  Start fragment by sending requestCode, tag to parent activity and request object to the fragment.
     *
     * @param fragment - the fragment to show in the activity.
     * @param requestCode - the request code to add to response.
     * @param fragmentTag - the parent tag of the parent activity fragment.
     * @param request - the request object.
     */
    public void startFragment(Fragment fragment, int requestCode, String fragmentTag, Serializable request) {
        fragment.setArguments(this.prepareArguments(requestCode, fragmentTag, request));
        this.startFragment(fragment);
    }

    /**
     * Prepare fragment arguments from request object.
     *
     * @param request - the request object.
     */
    public Bundle prepareArguments(Serializable request) {
        Bundle bundle = new Bundle();
        if (request != null) {
            bundle.putSerializable(FragmentHolder.START_FRAGMENT_PARAMTER, request);
        }

        return bundle;
    }

    /**
     * Prepare fragment arguments from requestCode and fragmentTag
     *
     * @param requestCode - the request code to add to response.
     * @param fragmentTag - the parent tag of the parent activity fragment.
     * @return - arguments bundle.
     */
    public Bundle prepareArguments(Integer requestCode, String fragmentTag) {
        Bundle bundle = new Bundle();
        if (requestCode != null) {
            // Keys are written only when present so FragmentHolder.canReturnResult stays false for
            // a fragment started without a return path.
            bundle.putInt(FragmentHolder.START_FRAGMENT_REQUEST_CODE, requestCode);
        }
        if (!StringUtils.isNullOrEmpty(fragmentTag)) {
            bundle.putString(FragmentHolder.START_FRAGMENT_PARENT_TAG, fragmentTag);
        }

        return bundle;
    }

    /**
     * Prepare fragment arguments from requestCode, fragmentTag and request object.
     *
     * @param requestCode - the request code to add to response.
     * @param fragmentTag - the parent tag of the parent activity fragment.
     * @param request - the request object.
     * @return - arguments bundle.
     */
    public Bundle prepareArguments(Integer requestCode, String fragmentTag, Serializable request) {
        Bundle bundle = new Bundle();
        if (requestCode != null) {
            bundle.putInt(FragmentHolder.START_FRAGMENT_REQUEST_CODE, requestCode);
        }
        if (!StringUtils.isNullOrEmpty(fragmentTag)) {
            bundle.putString(FragmentHolder.START_FRAGMENT_PARENT_TAG, fragmentTag);
        }
        if (request != null) {
            bundle.putSerializable(FragmentHolder.START_FRAGMENT_PARAMTER, request);
        }

        return bundle;
    }
}
