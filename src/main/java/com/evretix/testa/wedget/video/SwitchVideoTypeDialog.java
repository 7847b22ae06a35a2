/*
 * A horizontal attach popup from XPopup that lists SwitchVideoModel entries in a vertical
 * RecyclerView through SwitchAdapter. initList has to run after construction and before the popup
 * is shown, because it finds the recycler, binds the data and stores the caller's listener. A tap
 * closes the popup first and then passes the adapter position to that listener, which treats it as
 * an index into the same list.
 */
package com.evretix.testa.wedget.video;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.HorizontalAttachPopupView;
import com.evretix.testa.R;
import com.evretix.testa.ui.video.SwitchAdapter;

import java.util.List;

public class SwitchVideoTypeDialog extends HorizontalAttachPopupView{
    private Context mContext = null;
    private RecyclerView listView = null;
    private OnListItemClickListener onItemClickListener;

    public SwitchVideoTypeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    private SwitchAdapter adapter;
    private List<SwitchVideoModel> data;
    public void initList(List<SwitchVideoModel> data, final OnListItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.data = data;
        // The recycler is looked up in the popup's content view, which must already contain
        // R.id.recycler_view by the time initList runs.
        listView = getPopupContentView().findViewById(R.id.recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false));
        adapter = new SwitchAdapter();
        listView.setAdapter(adapter);
        adapter.setNewData(data);
        // Selection is wired to item-child clicks; dismiss runs before the callback, so the
        // caller's handling happens with the popup already closing.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.switch_video_dialog;
    }

    /**
     * Does the same dismiss-then-forward handling for AdapterView-based lists.
     */
    private class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            dismiss();
            onItemClickListener.onItemClick(position);
        }
    }

    /**
     * position is the adapter position, which matches the index in the list passed to initList.
     */
    public interface OnListItemClickListener {
        void onItemClick(int position);
    }
}
