/*
 * Caches the file name label, checkbox and container of one recording list row, so an adapter can
 * bind them without repeated lookups.
 */
package com.quanerio.quanerio_multi_player;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecordingFileViewHolder extends RecyclerView.ViewHolder {
    public TextView fileName;
    public CheckBox chkFile;
    public RelativeLayout deviceViewContainer;

    public RecordingFileViewHolder(View view) {
        super(view);
        fileName = view.findViewById(R.id.file_name_rec);
        chkFile = view.findViewById(R.id.chk_file);
        // itemView is the view passed to super, so this lookup matches one made on view.
        deviceViewContainer = itemView.findViewById(R.id.deviceViewContainer);
    }
}
