/*
 * Binds a list of permission names to RecyclerView rows, one TextView per row. The caller's list
 * is read at bind time, so the rows follow its order and size.
 */
package com.teltenor.supdate.mtools.appupdate.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.supdate.R;

import java.util.ArrayList;

/**
 * One row per permission name, in the order given.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<String> permissions;

    public PermissionAdapter(Context context, ArrayList<String> permissions) {
        this.context = context;
        // The list is kept as given, so changes the caller makes to it show after a notify call.
        this.permissions = permissions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params without attaching
        // it, since RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.permissionName.setText(permissions.get(position));
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    /**
     * Holds the TextView found once at creation, so binding a recycled row skips the view lookup.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView permissionName;

        ViewHolder(View itemView) {
            super(itemView);
            permissionName = itemView.findViewById(R.id.permission_name);
        }
    }
}
