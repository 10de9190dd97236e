package app.media;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltarel.ovh.R;
import com.tc.library.ui.widget.NavigationBar;

import adapter.BaseListAdapter;
import app.base.BaseBindingFragment;
import app.databinding.RecyclerNavBaseBinding;
import app.listeners.MultiActionClickListener;
import app.listeners.MultiActionListener;
import app.ui.callbacks.ActionCallback;
import io.realm.Realm;

/**
 * A media list of one category (layout fragment_image). sourceType says where the items come from:
 * 0 the repository's loaded media, selectable into its cache; 1 the items stored in Realm (send
 * records); 2 the received files the hosting ActivityContainer lists (receive records).
 */
public abstract class BaseListFragment extends BaseBindingFragment<RecyclerNavBaseBinding, AppViewModel> {
    public static final int NO_OP_CODE = 0;

    public int sourceType;
    // Set once the first adapter has been created, so only it is filled from Realm or the host.
    public boolean loaded;
    public Realm realm;
    public BaseListAdapter adapter;
    // The host activity's view model, shared with the host's other screens.
    public AppViewModel appViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image;
    }

    @Override
    public Class<AppViewModel> getViewModelClass() {
        return AppViewModel.class;
    }

    @Override
    public void initView(View view, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        sourceType = arguments != null ? arguments.getInt("sourceType", 0) : 0;
        appViewModel = new ViewModelProvider(requireActivity()).get(AppViewModel.class);
        NavigationBar navigationBar = binding.navBarBinding.navigationBar;
        navigationBar.setTitleText(getTitle());
        navigationBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });
        // The layout manager comes first: the video list inflates its empty view against the list.
        setupLayoutManager(binding.recyclerView);
        adapter = createAdapter();
        loaded = true;
        binding.recyclerView.setAdapter(adapter);
        if (sourceType == 0) {
            // Selection: the list follows the loaded media, the marks and the count follow the cache.
            navigationBar.setTopRightViewText(isAllSelected() ? R.string.select_all_no : R.string.select_all);
            navigationBar.rightText.setOnClickListener(new MultiActionClickListener(1, this));
            getLoadedData().observe(getViewLifecycleOwner(), new MultiActionListener(1, this));
            getCacheData().observe(getViewLifecycleOwner(), new ActionCallback(1, this));
        }
    }

    public void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }

    /** Every loaded item is selected. */
    public boolean isAllSelected() {
        return isCacheSame();
    }

    public void selectAll() {
        syncCache();
    }

    public void deselectAll() {
        clearCache();
    }

    public abstract void syncCache();

    public abstract MutableLiveData getLoadedData();

    public abstract BaseListAdapter createAdapter();

    public abstract MutableLiveData getCacheData();

    public abstract String getTitle();

    public abstract boolean isCacheSame();

    public abstract void clearCache();
}
