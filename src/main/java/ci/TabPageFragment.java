package ci;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.ShowLogActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One tab of ShowLog: the files of one type (0 photo, 1 video, 5 audio, 6 document) that the new
 * phone received. The list is read once ShowLog's permission check hands back this page's code.
 */
public class TabPageFragment extends BaseFragment {
    private final int type;
    private ListView list;

    public TabPageFragment(int type) {
        this.type = type;
    }

    /** The folder the new phone writes received files of a type into. */
    public static File getDir(int type) {
        String name = type == 0 ? "Photo" : type == 1 ? "Video" : type == 5 ? "Audio" : "Document";
        return new File(AppConfig.sdcardPath + "/Download/PhoneBak/" + name + "/");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_page, container, false);
        list = view.findViewById(R.id.Fragment_TabPage_List);
        list.setEmptyView(view.findViewById(R.id.Fragment_TabPage_Txt_Empty));
        ((ShowLogActivity) getActivity()).checkPermissions(100 + type, true);
        return view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100 + type && list != null) {
            File[] files = getDir(type).listFiles(File::isFile);
            List<String> rows = new ArrayList<>();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    rows.add(file.getName() + "  " + AppUtils.formatSize(file.length()));
                }
            }
            list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        }
    }
}
