/*
 * Shows each connection as a row with its name, and gives each row two actions. Tapping the row
 * opens the connection screen for that name. Tapping its delete icon asks for confirmation and
 * then tears the connection down: the app state is updated, the database and preferences are
 * cleaned, and the row is dropped from the list. The adapter removes entries from the same list
 * object the caller passed in, then tells the caller through the delete listener before redrawing.
 */
package com.oblerio.v7.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblerio.v7.R;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.arraylists.ArrayListConnections;
import com.oblerio.v7.common.AppConstants;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.models.Connection;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;
import com.oblerio.v7.utils.UtilsDB;
import com.oblerio.v7.utils.UtilsPreferences;

public class ConnectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayListConnections mDataList;
    private Context mContext;

    /**
     * Called once after a confirmed delete, after the entry has left the shared list but before
     * the adapter redraws, so the caller sees the shortened list.
     */
    public interface connectionDeleteListener {
        public void onDelete();
    }

    private connectionDeleteListener mDeleteListener;

    /**
     * The list is kept by reference, not copied, so removals made here also show in the caller's
     * list.
     */
    public ConnectionsAdapter(Context context, ArrayListConnections dataList, connectionDeleteListener deleteListener) {
        mContext = context;
        mDataList = dataList;
        mDeleteListener = deleteListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_connection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // The position must be within the list, because get throws for an out-of-range index.
        Connection con = mDataList.get(position);
        ((ViewHolder) holder).name.setText(con.getName());


    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        return (null != mDataList ? mDataList.size() : 0);
    }

    /**
     * Only the connection's name is passed to the new screen, under the key KEY_CONNECTION_NAME.
     */
    private void doOpenConnection(String connectionName) {
        Intent i = new Intent(mContext, ActivityConnection.class);
        i.putExtra(AppConstants.KEY_CONNECTION_NAME, connectionName);
        mContext.startActivity(i);
    }

    /**
     * The position comes from getAdapterPosition at click time, so it matches the row currently
     * shown. If reading the row or building the dialog throws, for example on an index outside the
     * list, the stack trace is printed and no dialog appears.
     */
    private void doAskToDeleteConnection(final int position) {
        try {
            // The row and its name are read when the dialog is built, so the deletion steps below
            // still have them after the list has changed.
            final Connection connection = mDataList.get(position);
            final String connectionName = connection.getName();
            new AlertDialog.Builder(mContext)
                    .setTitle("Delete connection")
                    .setMessage("Do you really want to delete connection ?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                                // Only the current connection is logged out.
                                if (AppControlPro.getApp().getCurrentConnection() != null &&
                                        AppControlPro.getApp().getCurrentConnection().getName().equals(connectionName))
                                    QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_LOGOUT));
                                // The logout command is only queued before this point, so the
                                // database row is removed before that command is processed.
                                UtilsDB.removeConnection(connectionName);
                                // The client is reset only when the row being deleted is the
                                // current connection. The row was taken when the dialog was
                                // built, so a list that changed while the dialog was open does not
                                // matter.
                                if (AppControlPro.getApp().getCurrentConnection() != null &&
                                        mDataList != null &&
                                        AppControlPro.getApp().getCurrentConnection().equals(connection)) {
                                    AppControlPro.getApp().resetClientAsync(connectionName);
                                    AppControlPro.getApp().setCurrentConnection(null);
                                    AppControlPro.getApp().getSystemDetails().clearData(connectionName);
                                }
                                // When the deleted connection is the saved default, the default is
                                // cleared by storing an empty name.
                                if (UtilsPreferences.getConnectionDefaultName().equals(connectionName))
                                    UtilsPreferences.setConnectionDefaultName("");
                                // The entry is removed by object, not by position, so the entry
                                // shown in the dialog is the one removed even if positions shifted
                                // while the dialog was open.
                                mDataList.remove(connection);
                                mDeleteListener.onDelete();
                                notifyDataSetChanged();
                            }
                    ).setNegativeButton(android.R.string.no, null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are attached once, when the holder is created, and read the position only when
     * clicked. A recycled holder therefore acts on whichever row it shows at that moment.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView icon;
        protected TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.imageViewItemConDelete);
            name = (TextView) itemView.findViewById(R.id.textViewItemConName);
            icon.setOnClickListener(view -> {
                doAskToDeleteConnection(getAdapterPosition());
            });
            itemView.setOnClickListener(view -> {
                int pos = getAdapterPosition();
                // No position while the list is being laid out again, e.g. right after a delete.
                if (pos != RecyclerView.NO_POSITION)
                    doOpenConnection(mDataList.get(pos).getName());
            });
        }

    }

}
