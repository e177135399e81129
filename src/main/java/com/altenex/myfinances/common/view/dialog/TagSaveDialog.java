/*
 * Lets the user edit a list of tags in a TagCompletionView inside an alert, with every tag from
 * TagService offered as a suggestion. newInstance copies the current tags and the title into the
 * arguments. onCreateDialog reads them into fields, builds the view and wires OK and cancel. On OK
 * the edited tags go to the IOnTagEditResult given to setOnTagEditResult, which must be set before
 * OK is pressed. onActivityCreated forces the keyboard visible, and both buttons set it hidden
 * again.
 */
package com.altenex.myfinances.common.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import androidx.fragment.app.DialogFragment;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.tag.Tag;
import com.altenex.myfinances.businesslogic.tag.TagService;
import com.altenex.myfinances.common.view.controls.TagCompletionView;

import java.util.ArrayList;
import java.util.List;

public class TagSaveDialog extends DialogFragment {

    private static final String CURRENT_VALUES = "CURRENT_VALUES";
    private static final String TITLE = "TITLE";
    private IOnTagEditResult mOnTagEditResult;
    private ArrayList<Tag> currentValues;
    private String title;

    public static TagSaveDialog newInstance(List<Tag> currentTags, final String title) {
        TagSaveDialog ret = new TagSaveDialog();
        Bundle bundle = new Bundle();

        if(currentTags != null)
        {
            // The tags are copied into a new ArrayList, which is Serializable, so the bundle holds
            // its own list and not the caller's; a null list stores nothing, and currentValues
            // stays null for setTags.
            bundle.putSerializable(CURRENT_VALUES, new ArrayList<>(currentTags));
        }
        bundle.putString(TITLE, title);
        ret.setArguments(bundle);

        return ret;
    }

    public void setOnTagEditResult(IOnTagEditResult onTagEditResult) {
        mOnTagEditResult = onTagEditResult;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is available here because onCreateDialog has already run; the keyboard is
        // asked to open as soon as the dialog appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if(getArguments() != null) {
            if (getArguments().containsKey(CURRENT_VALUES)) {
                // Unchecked cast of the serialized list; it holds only what newInstance put there.
                currentValues = (ArrayList<Tag>) getArguments().getSerializable(CURRENT_VALUES);
            }

            if (getArguments().containsKey(TITLE)) {
                title = getArguments().getString(TITLE);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.tag_save_dialog, null);

        final TagCompletionView tagCompletionView = contentView.findViewById(R.id.tag_save_input);
        // TagService loads all tags on the calling thread while the dialog is being built.
        ArrayAdapter<Tag> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new TagService().getAllTags());
        tagCompletionView.allowCollapse(false);
        tagCompletionView.setAdapter(adapter);
        tagCompletionView.performBestGuess(false);
        tagCompletionView.setTags(currentValues);
        // A comma, semicolon or space ends a token, and suggestions start after one typed
        // character.
        tagCompletionView.setSplitChar(new char[] {',', ';', ' '});
        tagCompletionView.setThreshold(1);

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(contentView)
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        tagCompletionView.performCompletion();

                        if(mOnTagEditResult != null)
                        {
                            mOnTagEditResult.onTagEditResult(tagCompletionView.getObjects());
                        }

                        // The hidden keyboard state is set on the activity's window before
                        // dismissing, so the keyboard opened for the dialog does not stay up.
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        dialog.dismiss();
                    }
                }).create();
    }

    /**
     * Receives the tag list from the view when OK is pressed.
     */
    public interface IOnTagEditResult {
        void onTagEditResult(final List<Tag> tags);
    }
}
