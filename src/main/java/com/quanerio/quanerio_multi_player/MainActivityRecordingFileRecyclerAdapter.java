/*
 * Shows recording file names as a selectable RecyclerView list. setFileNames turns each name into
 * a FileRecordingModel row and refreshes the list. The models in mFiles hold the selection state,
 * and each bound row reads its checkbox from them. Tapping a row reports its model to the
 * listener, then flips both its isSelected flag and its checkbox. selectAllFile sets every flag at
 * once, and getSelected reads the flags back to return one chosen name.
 */
package com.quanerio.quanerio_multi_player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MainActivityRecordingFileRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Row models in display order, so adapter position i is mFiles index i.
     */
    private List<FileRecordingModel> mFiles = new ArrayList<>();
    private String[] mFilesString;
    private MainActivityRecordingFilesRecyclerDeviceClickedListener mListener;
    /**
     * Position of the last tapped row, stored by both click handlers.
     */
    int pos = 0;
    private Context con;

    /**
     * The fileNames array is only stored here. Rows exist only after setFileNames, so until then
     * the list is empty.
     */
    public MainActivityRecordingFileRecyclerAdapter(Context context, MainActivityRecordingFilesRecyclerDeviceClickedListener listener ,String[] fileNames){
        mListener=listener;
        mFilesString=fileNames;
        con=context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recordind_files_recycler_item, parent, false);
        return new RecordingFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final RecordingFileViewHolder viewHolder = (RecordingFileViewHolder) holder;

        final FileRecordingModel file = mFiles.get(position);

        // The tag is reset on every bind, so after recycling it names the row now shown. The click
        // handler uses it to find that row's model.
        viewHolder.deviceViewContainer.setTag(position);

        viewHolder.fileName.setText(file.fileName);

        viewHolder.deviceViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                FileRecordingModel file = mFiles.get(((Integer) v.getTag()));
                pos = (Integer) v.getTag();
                // The listener gets the model before its flag is flipped, so it sees the selection
                // state from before the tap.
                mListener.onItemClicked(file);
                if (file.isSelected == true) {
                    file.isSelected = false;
                } else {
                    file.isSelected = true;
                }

                // Flips the checkbox directly instead of rebinding, which keeps it in step with
                // the toggled flag.
                viewHolder.chkFile.setChecked(viewHolder.chkFile.isChecked()!=true);

            }
        });

        // Clearing any checked-change listener first means restoring the state from the model
        // fires no callback on a reused holder.
        viewHolder.chkFile.setOnCheckedChangeListener(null);
        viewHolder.chkFile.setChecked(file.isSelected);

    }

    private void checkSelection() {
    }

    private void unSelectAll() {
    }

    @Override
    public int getItemCount() {

         if (mFiles == null) {
             return 0;
         }
         else {
             return mFiles.size();
         }

    }

    /**
     * Returns the row model for a position; an index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public Object getFile(int possition) {
        return mFiles.get(possition);
    }

    @Override
    public void onClick(View v) {

        unSelectAll();
        // Acts only for the row container view. It toggles the flag the way the row listener does,
        // but leaves the checkbox alone.
        if (v.getId() == R.id.deviceViewContainer) {
            FileRecordingModel file = mFiles.get(((Integer) v.getTag()));
            pos = (Integer) v.getTag();
            mListener.onItemClicked(file);
            if (file.isSelected == true) {
                file.isSelected = false;
            } else {
                file.isSelected = true;
            }
        }

    }

    public void setFileNames(String[] list) {
        mFilesString = list;

        // Rows are appended after any already in mFiles, and each call numbers position from 0.
        for (int i = 0; i < mFilesString.length; i++) {
            FileRecordingModel file = new FileRecordingModel();
            file.fileName = mFilesString[i];
            file.isSelected = false;
            file.position = i;
            mFiles.add(file);
        }
        notifyDataSetChanged();
    }

    public void selectAllFile(boolean selected)
    {
        for (int t = 0; t < mFiles.size(); t++) {

            mFiles.get(t).isSelected = selected;


        }

        notifyDataSetChanged();
    }

    public String getSelected()
    {
        // Returns the name of the first selected row in list order, or the empty string if none is
        // selected. With rows a, b and c, where b and c are selected, it returns b.
        String fileName = "";

        for (FileRecordingModel file: mFiles) {
            if (file.isSelected == true) {
                return file.fileName;
            }

        }

        return fileName;
    }
}
