package android.support.v4.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the obfuscated support Fragment: the real support Fragment under the short names
 * the code uses. The real callbacks call the short-named ones, so subclass overrides run.
 */
public class c extends Fragment {

    /** The host activity (mActivity): set on attach, cleared on detach. */
    public d u;
    /** The arguments (mArguments). */
    public Bundle i_2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        u = getActivity() instanceof d ? (d) getActivity() : null;
        i_2 = getArguments();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        u = null;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        i_2 = args;
    }

    /** setArguments */
    public void a(Bundle args) {
        setArguments(args);
    }

    /** startActivity */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** startActivityForResult */
    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** getResources */
    public final Resources a() {
        return getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        a(requestCode, resultCode, data);
    }

    /** onActivityResult */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        a(isVisibleToUser);
    }

    /** Called from setUserVisibleHint after the hint is set. */
    public void a(boolean isVisibleToUser) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        g();
    }

    /** onDestroy */
    public void g() {
    }
}
