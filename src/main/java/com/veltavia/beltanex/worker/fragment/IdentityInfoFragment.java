/*
 * One step of PerfectInfoActivity's profile form, with name, sex and card number fields. The
 * layout is inflated once and reused. Pressing next tells the activity to show tip 2 and switch to
 * fragment step 2.
 */
package com.veltavia.beltanex.worker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.PerfectInfoActivity;

public class IdentityInfoFragment extends Fragment implements View.OnClickListener {
    PerfectInfoActivity mActivity;
    BaseApplication mApp;
    View rootView;
    EditText name_input;
    EditText sex_input;
    EditText  card_num_input;
    View next;
    View wait;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting ties this fragment to PerfectInfoActivity, which must provide setTip and
        // setFragmentStep.
        mActivity = (PerfectInfoActivity) getActivity();
        mApp = Utility.getBaseApplication(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only when rootView is null keeps typed field contents when the fragment's view
        // is rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_identity_info, container, false);
            InitView();
        }
        // A reused rootView may still sit in its previous container. Calling removeAllViews clears
        // every child of that container, not just rootView, so that rootView can be returned
        // without a parent.
        ViewParent viewParent = rootView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeAllViews();
        }
        return rootView;
    }

    /**
     * This runs only on first inflation, so the field references and click listeners are bound
     * once to the cached tree.
     */
    private void InitView() {
        name_input = (EditText) rootView.findViewById(R.id.name_input);
        sex_input=(EditText)rootView.findViewById(R.id.sex_input);
        card_num_input=(EditText)rootView.findViewById(R.id.card_num_input);
        next = rootView.findViewById(R.id.next);
        next.setOnClickListener(this);
        wait = rootView.findViewById(R.id.wait);
        wait.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored next and wait references. The tip is
        // set before the step change.
        if (view.equals(next)) {
            mActivity.setTip(2);
            mActivity.setFragmentStep(2);
        } else if (view.equals(wait)) {

        }
    }

}
