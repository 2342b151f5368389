// Stand-in for MaterialFilePicker (com.nbsp.materialfilepicker.ui.FilePickerActivity): a file
// browser that starts at the external storage directory, lists folders first then files (hidden
// ones only when asked), goes into a folder on tap and up with "..", and on a file tap returns its
// path as "result_file_path".
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerActivity extends Activity {
    public static final String RESULT_FILE_PATH = "result_file_path";
    public static final String ARG_START_PATH = "arg_start_path";
    public static final String ARG_FILTER_DIRECTORIES = "arg_filter_directories";
    public static final String ARG_SHOW_HIDDEN = "arg_show_hidden";

    private static final String UP = "..";

    private File root;
    private File current;
    private boolean showHidden;
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub never reads ARG_FILTER_DIRECTORIES and has no file filter, whereas
        // MaterialFilePicker's picker uses that flag when it filters entries by pattern.
        showHidden = getIntent().getBooleanExtra(ARG_SHOW_HIDDEN, false);
        String start = getIntent().getStringExtra(ARG_START_PATH);
        root = start != null ? new File(start) : Environment.getExternalStorageDirectory();
        current = savedInstanceState != null && savedInstanceState.getString("current") != null
                ? new File(savedInstanceState.getString("current")) : root;
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(entries.get(position)));
        setContentView(list);
        show(current);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current", current.getAbsolutePath());
    }

    private void open(File file) {
        if (file == null) {
            if (current.getParentFile() != null && !current.equals(root)) show(current.getParentFile());
        } else if (file.isDirectory()) {
            show(file);
        } else {
            Intent data = new Intent();
            data.putExtra(RESULT_FILE_PATH, file.getPath());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void show(File dir) {
        current = dir;
        setTitle(dir.getPath());
        entries.clear();
        adapter.clear();
        if (!dir.equals(root) && dir.getParentFile() != null) {
            entries.add(null);
            adapter.add(UP);
        }
        File[] files = dir.listFiles();
        if (files == null) files = new File[0];
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        for (File f : files) {
            if (!showHidden && f.getName().startsWith(".")) continue;
            entries.add(f);
            adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (!current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
