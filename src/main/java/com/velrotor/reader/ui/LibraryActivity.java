package com.velrotor.reader.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * The library: the downloaded issues, newest first, readable without a network; a tap opens one.
 * It shows the message it is started with (extra EXTRA_MESSAGE), such as why the kiosk sent the
 * user here.
 */
public class LibraryActivity extends BaseActivity {
    public static final String EXTRA_MESSAGE = "com.velrotor.areader.info.message.to.display.in.kiosk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        getToolbar();
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        if (message != null) {
            ((TextView) findViewById(R.id.library_message)).setText(message);
        }
        List<Catalog> catalogs = DatabaseHelper.getDatabaseHelper().getCatalogs(null, "published DESC", "downloaded = 1");
        List<String> names = new ArrayList<>();
        for (Catalog catalog : catalogs) {
            names.add(catalog.getTitle() + " " + catalog.getPublished());
        }
        ListView list = findViewById(R.id.library_list);
        list.setEmptyView(findViewById(R.id.library_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) ->
                SpreadActivity.openCatalog(this, catalogs.get(position), 1, null));
    }
}
