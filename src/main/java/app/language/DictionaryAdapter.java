/*
 * Shows dictionary entries as rows that pair a match word with its replacement, taken from two
 * parallel arrays indexed by list position.
 */
package app.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmelix.obmelix2.R;

public class DictionaryAdapter extends ArrayAdapter<String> {

    /**
     * Backs the adapter, so its length sets the row count; replaceWords must be at least as long.
     */
    public String[] matchWords;
    public String[] replaceWords;

    public DictionaryAdapter(Context context, String[] matchWords, String[] replaceWords) {
        super(context, R.layout.dictionary_row_layout, matchWords);
        this.matchWords = matchWords;
        this.replaceWords = replaceWords;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row instead of reusing convertView, then fills both text views
        // from the same position.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.dictionary_row_layout, parent, false);
        TextView matchText = row.findViewById(R.id.tv_word_match);
        TextView replaceText = row.findViewById(R.id.tv_word_replace);
        matchText.setText(matchWords[position]);
        replaceText.setText(replaceWords[position]);
        return row;
    }
}
