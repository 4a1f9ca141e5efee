/*
 * Lets the user pick a server node with radio buttons and hands the chosen NodeBean to the
 * listener on confirm. Radio button ids are the list index plus one, so the checked id maps
 * straight back to the list. The preselected item comes from setCurrentItem before the view is
 * built, and confirm stores the new choice there.
 */
package com.fennovel.app.views.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.NodeBean;
import com.fennovel.jmsmartutils.system.JMScreen;

import java.util.Arrays;
import java.util.List;

/**
 * Choice of the server node to log in to.
 */
public class NodeSwitchDialog extends JMBaseDialogFragment {

    public interface OnNodeSelListener {
        void onNodeClick(NodeBean nodeBean);
    }

    /**
     * A fixed-size list built with the dialog object; the node name is read from LanguageUtil at
     * that moment.
     */
    private final List<NodeBean> nodes = Arrays.asList(
            new NodeBean(LanguageUtil.getInstance().getString("node_01"), "https://www.fleet-node.example/", 0));
    private String mTitleStr;
    private String mCancelStr;
    private String mConfirmStr;
    /**
     * Zero-based index into nodes, shown as radio id mCurrentItem + 1.
     */
    private int mCurrentItem;
    private OnNodeSelListener mListener;

    public NodeSwitchDialog() {
    }

    public NodeSwitchDialog(FragmentActivity activity) {
        super(activity);
    }

    public NodeSwitchDialog setCancelStr(String cancel) {
        mCancelStr = cancel;
        return this;
    }

    public NodeSwitchDialog setConfirmStr(String confirm) {
        mConfirmStr = confirm;
        return this;
    }

    public NodeSwitchDialog setOnNodeSelListener(OnNodeSelListener listener) {
        mListener = listener;
        return this;
    }

    public void setTitleStr(String title) {
        mTitleStr = title;
    }

    public void setCurrentItem(int item) {
        mCurrentItem = item;
    }

    @Override
    public void setWindowStyle(Window window) {
        window.setLayout((int) (JMScreen.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_node_switch;
    }

    @Override
    public int bindTheme() {
        return R.style.UpdateEmailDialogStyle;
    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {
        ((TextView) view.findViewById(R.id.node_title)).setText(mTitleStr);
        RadioGroup group = view.findViewById(R.id.node_group);
        for (int i = 0; i < nodes.size(); i++) {
            RadioButton button = new RadioButton(view.getContext());
            // Ids start at 1 so they stay positive and apart from RadioGroup's -1 for no
            // selection; index 0 gets id 1.
            button.setId(i + 1);
            button.setText(nodes.get(i).name);
            group.addView(button);
        }
        // Preselects the stored item by the same index-plus-one mapping.
        group.check(mCurrentItem + 1);
        TextView cancel = view.findViewById(R.id.node_cancel);
        cancel.setText(mCancelStr);
        setOnClick(cancel, v -> dismiss());
        TextView confirm = view.findViewById(R.id.node_confirm);
        confirm.setText(mConfirmStr);
        setOnClick(confirm, v -> {
            // Maps the checked id back to an index: id 1 becomes 0.
            mCurrentItem = group.getCheckedRadioButtonId() - 1;
            // Dismisses before calling the listener, so the listener runs with the dialog already
            // closing.
            dismiss();
            if (mListener != null) {
                mListener.onNodeClick(nodes.get(mCurrentItem));
            }
        });
    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {
    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {
    }
}
