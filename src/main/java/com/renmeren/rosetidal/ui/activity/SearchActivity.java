/*
 * Hosts a SearchFragment in the base layout's container and forwards the intent's query string to
 * it as a fragment argument under the same key.
 */
package com.renmeren.rosetidal.ui.activity;

import android.os.Bundle;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.BaseActivity;
import com.renmeren.rosetidal.ui.fragment.SearchFragment;

public class SearchActivity extends BaseActivity {

    public static final String QueryResult = "Search_Query_Result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        if(getIntent() == null) {
            finish();
            return;
        }

        String query = getIntent().getStringExtra(QueryResult);

        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        // When there is no query extra, the fragment still gets a bundle, just an empty one.
        if(query != null) {
            bundle.putString(QueryResult, query);
        }
        fragment.setArguments(bundle);
        // replace leaves only this fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void init() {

    }
}
