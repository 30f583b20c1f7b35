/*
 * Binds a cursor of languages to list rows, one row per cursor row, and checks for each row
 * whether that language's yearly zip file on storage has the size the cursor records as
 * downloaded. getView reuses row views through a holder kept in the view's tag. It marks the row
 * at the owner fragment's lastClickedPosition as selected and writes selection and download state
 * back into fields of that fragment, so the order in which rows are drawn affects that shared
 * state.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import kst.DailyTextPro5.R;

public final class LanguageListAdapter
extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context;
    private Cursor cursor;
    final LanguageListFragment owner;

    public LanguageListAdapter(LanguageListFragment languageListFragment, Context context, Cursor cursor) {
        this.owner = languageListFragment;
        this.context = context;
        this.cursor = cursor;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.cursor.getCount();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not cursor data; the language code of
        // a row is held in the tags set further down.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int n2, View view, ViewGroup viewGroup) {
        View view2;
        LanguageRowHolder languageRowHolder;
        // A recycled view without a tag counts as new, because the holder is only reachable
        // through the tag.
        if (view == null || view.getTag() == null) {
            view2 = this.inflater.inflate(R.layout.language_list_row, null);
            languageRowHolder = new LanguageRowHolder(this);
            languageRowHolder.background = (LinearLayout)view2.findViewById(R.id.item_bg);
            languageRowHolder.downloadedIcon = (ImageView)view2.findViewById(R.id.item_downloaded);
            languageRowHolder.languageView = (TextView)view2.findViewById(R.id.item_lang);
            view2.setTag(languageRowHolder);
        } else {
            languageRowHolder = (LanguageRowHolder)view.getTag();
            view2 = view;
        }
        // Drawing the row at lastClickedPosition also copies that position into the owner's
        // selectedPosition.
        if (this.owner.lastClickedPosition == n2) {
            this.owner.selectedPosition = n2;
            languageRowHolder.background.setBackgroundResource(R.drawable.abs__list_pressed_holo_dark);
            languageRowHolder.downloadedIcon.setVisibility(1);
            languageRowHolder.downloadedIcon.setImageDrawable(this.owner.getResources().getDrawable(R.drawable.abs__ic_go));
        } else {
            languageRowHolder.background.setBackgroundResource(R.drawable.abs__ab_stacked_solid_dark_holo);
            languageRowHolder.downloadedIcon.setVisibility(View.GONE);
        }
        // The one cursor is shared by all rows, so it must be moved to this row before any column
        // is read.
        this.cursor.moveToPosition(n2);
        try {
            TextView textView = (TextView)view2.findViewById(R.id.item_lang);
            ImageView imageView = (ImageView)view2.findViewById(R.id.item_downloaded);
            String string = this.cursor.getString(this.cursor.getColumnIndex("lang_code"));
            String string2 = this.cursor.getString(this.cursor.getColumnIndex("name_english"));
            String string3 = this.cursor.getString(this.cursor.getColumnIndex("name"));
            this.cursor.getInt(this.cursor.getColumnIndex("downloaded"));
            int n4 = this.cursor.getInt(this.cursor.getColumnIndex("downloaded_size"));
            // substring(2) drops the first two characters, so a four-character year keeps its last
            // two; with code "E" and suffix "yy" the label becomes "esyy_e.zip". The static label
            // is overwritten for every row drawn.
            String string4 = this.owner.year.substring(2);
            LanguageListFragment.selectedYearLabel = ("SI".equals(string) ? "eslp" : "es") + string4 + "_" + string.toLowerCase() + ".zip";
            // File.length() returns 0 for a missing file, so a language that is not on storage
            // fails the size check below.
            int n5 = (int)new File(LanguageListFragment.storageRoot + "/" + LanguageListFragment.appFolderName + "/" + LanguageListFragment.selectedYearLabel).length();
            if (n5 == n4 && n5 != 0 && n4 != 0) {
                // Other rows with a complete file show the download icon and clear licensed while
                // a download is pending; the clicked row instead sets licensed and clears
                // pendingDownload.
                if (this.owner.lastClickedPosition != n2) {
                    if (this.owner.pendingDownload) {
                        this.owner.licensed = false;
                    }
                    languageRowHolder.downloadedIcon.setVisibility(1);
                    languageRowHolder.downloadedIcon.setImageDrawable(LanguageListAdapter.this.owner.getResources().getDrawable(R.drawable.ic_download_sm_w));
                } else {
                    this.owner.licensed = true;
                    this.owner.pendingDownload = false;
                }
            }
            // A single name is shown when the English and native names are equal, otherwise
            // "English - Native".
            textView.setText(string2.equals(string3) ? string2 : string2 + " - " + string3);
            textView.setTag(string);
            imageView.setTag(string);
        } catch (Exception exception) {
        }
        return view2;
    }
}
