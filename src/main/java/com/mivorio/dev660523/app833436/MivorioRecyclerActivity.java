/*
 * Turns the activity_000_classes array into a two-column grid of screen names. The adapter counts
 * and labels rows from getActivityClasses, and a row's click sends its adapter position to
 * openContent. Binding and launching build the same ComponentName from the package name plus the
 * array entry, so a row's label and the screen it starts come from the same entry.
 */
package com.mivorio.dev660523.app833436;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the screens named in activity_000_classes, each by its manifest label; a tap starts it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements ItemClickListener {

    @Override
    protected void initLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already called initLayout, so the layout and its
        // action bar exist.
        setupActivity();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Starts at 2 columns; DashboardTest expects ColumnGridLayoutManager to show 3 on a
        // 1600x1080 landscape screen.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new ScreenAdapter());
    }

    @Override
    public void openContent(int index) {
        IntentLauncher.start(this, new Intent().setComponent(screen(index)));
    }

    private ComponentName screen(int index) {
        // Example: package p and entry "Gallery161760" give class p.Gallery161760, so entries are
        // relative to the package.
        return new ComponentName(this, getPackageName() + "." + getActivityClasses()[index]);
    }

    private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not at bind time, so a recycled
                    // holder reports its current row.
                    openContent(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PackageManager packageManager = getPackageManager();
            CharSequence label;
            try {
                label = packageManager.getActivityInfo(screen(position), 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // A class the manifest does not list shows its raw array entry instead of a label.
                label = getActivityClasses()[position];
            }
            ((TextView) holder.itemView).setText(label);
        }

        @Override
        public int getItemCount() {
            return getActivityClasses().length;
        }
    }
}
