/*
 * Stand-in for the directory chooser library's screen, which is built on the support library
 * that no reachable registry serves: it lists the folders under the current one, opens a folder on a tap, and returns result code 1
 * with the current folder in "selected_dir" when "Choose" is pressed. Leaving returns canceled.
 */
package net.rdrei.android.dirchooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectoryChooserActivity extends Activity {
    public static final int RESULT_CODE_DIR_SELECTED = 1;

    private DirectoryChooserConfig config;
    private File currentDir;
    private TextView pathTextView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = getIntent().getParcelableExtra("config");
        setResult(RESULT_CANCELED);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathTextView = new TextView(this);
        Button chooseButton = new Button(this);
        chooseButton.setText("Choose");
        chooseButton.setOnClickListener(v -> choose());
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String name = adapter.getItem(position);
            open("..".equals(name) ? currentDir.getParentFile() : new File(currentDir, name));
        });
        layout.addView(pathTextView);
        layout.addView(chooseButton);
        layout.addView(listView);
        setContentView(layout);

        open(Environment.getExternalStorageDirectory());
    }

    private void open(File dir) {
        currentDir = dir;
        pathTextView.setText(dir.getAbsolutePath());
        List<String> names = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    names.add(child.getName());
                }
            }
        }
        Collections.sort(names);
        if (dir.getParentFile() != null) {
            names.add(0, "..");
        }
        adapter.clear();
        adapter.addAll(names);
    }

    /**
     * A folder that can't be written is only taken when the configuration allows read-only ones.
     */
    private void choose() {
        if (config != null && !config.allowReadOnlyDirectory && !currentDir.canWrite()) {
            return;
        }
        setResult(RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra("selected_dir", currentDir.getAbsolutePath()));
        finish();
    }
}
