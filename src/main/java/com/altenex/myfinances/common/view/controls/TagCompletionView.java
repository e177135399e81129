/*
 * A token input that shows each Tag as a chip inflated from the tag layout and turns typed text
 * into new Tag objects, with duplicates disallowed. Tags can be replaced as a whole from a list or
 * from a string parsed by TagHelper, and read back as a string through TagHelper. Both setTags
 * variants clear the existing tags first.
 */
package com.altenex.myfinances.common.view.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.tag.Tag;
import com.altenex.myfinances.businesslogic.tag.TagHelper;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class TagCompletionView extends TokenCompleteTextView<Tag> {

    public TagCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        allowDuplicates(false);
    }

    @Override
    protected View getViewForObject(Tag tag) {
        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the parent for its layout params but not attached, leaving placement to
        // the token view.
        LinearLayout view = (LinearLayout) l.inflate(R.layout.tag, (ViewGroup)getParent(), false);
        ((TextView)view.findViewById(R.id.tag_value)).setText(tag.getValue());
        return view;
    }

    @Override
    protected Tag defaultObject(String completionText) {
        // Any typed completion text becomes a Tag, without lookup or validation.
        return new Tag(completionText);
    }

    public void setTags(List<Tag> tags) {
        this.clearAllTags();
        for(Tag tag : tags) {
            this.addObject(tag);
        }
    }

    public void setTags(String tagsStr) {
        // Parsing the string is left entirely to TagHelper, and each parsed Tag is added in order.
        this.clearAllTags();
        for(Tag tag : TagHelper.convertTagStringToArray(tagsStr)) {
            this.addObject(tag);
        }
    }

    public String getTagsString() {
        // The current objects are copied into a new ArrayList before TagHelper builds the string.
        return TagHelper.convertTagArrayToString(new ArrayList<Tag>(this.getObjects()));
    }

    public void clearAllTags() {
        for(Tag tagView : getObjects()) {
            this.removeObject(tagView);
        }
    }
}
