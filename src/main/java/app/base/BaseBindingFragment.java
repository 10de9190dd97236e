/*
 * Base fragment that inflates the layout returned by getLayoutId, binds it with data binding and
 * gets a ViewModel of the class from getViewModelClass, scoped to this fragment. The view is held
 * in a soft reference so a later onCreateView can return it unchanged. initView runs after the
 * ViewModel and binding are set. onDestroyView clears all three fields, so the next onCreateView
 * inflates and binds anew.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.ref.SoftReference;

import app.resource.AppInitializer;

public abstract class BaseBindingFragment<T extends ViewDataBinding, VM extends ViewModel> extends Fragment {

    public T binding;
    public SoftReference<View> viewCache;
    public VM viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached view the garbage collector has not reclaimed is returned as is, with no
        // ViewModel lookup, binding or initView call.
        if (viewCache != null) {
            View view = viewCache.get();
            if (view != null)
                return view;
        }

        // Set before inflation so initView can read it.
        viewModel = new ViewModelProvider(this).get(getViewModelClass());

        View view = inflater.inflate(getLayoutId(), container, false);
        viewCache = new SoftReference<>(view);
        // Reuses the view's binding if it has one; otherwise the mapper binds it by its layout tag.
        binding = (T) DataBindingUtil.bind(view);
        initView(view, container, savedInstanceState);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache = null;
        binding = null;
        viewModel = null;
    }

    public abstract int getLayoutId();
    public abstract void initView(View view, ViewGroup container, Bundle savedInstanceState);
    public abstract Class<VM> getViewModelClass();

    /**
     * Resolves the string through the context held by AppInitializer.instance rather than the
     * fragment's own context.
     */
    public static String getResString(int idRes) {
        return AppInitializer.instance.context.getString(idRes);
    }
}
