/*
 * Shows a static list of four comment rows: the adapter gets four empty strings and its bindView
 * writes nothing, so each row displays the comment_list_item layout exactly as inflated.
 */
package com.nordaro.jkc.activity.mime;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;

import java.util.ArrayList;

public class CommentFragment extends Fragment {
    private ListView commentlist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because onCreateView must return the view and let the
        // fragment manager attach it.
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        commentlist = view.findViewById(R.id.comment_list);
        // Only the size of this list matters, as it sets the row count; the string values are
        // never read.
        ArrayList<String> commet = new ArrayList<>();
        commet.add("");
        commet.add("");
        commet.add("");
        commet.add("");
        CustomBaseAdapter2<String> adapter = new CustomBaseAdapter2<String>(commet, R.layout.comment_list_item) {
            @Override
            public void bindView(ViewHolder holder, String obj, int position) {

            }
        };
        commentlist.setAdapter(adapter);
        return view;
    }
}
