/*
 * Shows a titleless dialog for a favorite that has exactly one note, found by the date and
 * language code passed in the Bundle. The constructor themes itself from the saved preferences and
 * reads the first matching note row. It shows that row's text, or a placeholder when there is
 * none. It then wires three buttons to click-listener objects built with this dialog, and with the
 * note uuid for edit and remove. The FavoriteOptionListener is only stored in a field here.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import kst.DailyTextPro5.R;

// Этот диалог отображается при выборе записи в избранном, в котором допустим
// лишь один вариант, соответственно не нужен список. Диалог предлагает опции:
// Удалить, Редактировать, Отмена.

public final class FavoriteOptionDialog extends Dialog
{
	public FavoriteOptionDialog		dialog			= this;
	public SherlockFragmentActivity	activity;
	public Context					context;
	public Resources				resources;
	public SharedPreferences		prefs;
	
	FavoriteOptionListener			listener;
	
	private Cursor					cursor;
	
	// params
	private String					langCode;
	private String					date;
	
	// prefs
	private boolean					nightMode;
	private int						textColor;
	private int						themeId;
	
	public FavoriteOptionDialog(SherlockFragmentActivity activity, Context context, Bundle args,
			FavoriteOptionListener listener)
	{
		super(context);
		
		dialog.activity = activity;
		dialog.context = context;
		this.listener = listener;
		
		// Without args, date and langCode stay null and are passed as null to the note query.
		if (args != null)
		{
			date = args.getString("date");
			langCode = args.getString("langCode");
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		
		resources = context.getResources();
		prefs = context.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
		nightMode = prefs.getBoolean("night_mode", false);
		
		// The empty suffix means the plain saved theme, or the night theme when night mode is on.
		themeId = ThemeHelper.getThemeResourceId(context, nightMode, "");
		// Replaces the context passed in with one that wraps the activity in the resolved theme.
		// From here on the field and the constructor parameter differ, and later lookups such as
		// the placeholder string use the themed one.
		this.context = new ContextThemeWrapper(activity, themeId);
		textColor = ThemeHelper.getThemeAttrResId(this.context, themeId,
				R.attr.kstMainListHeaderSelectedTextColor);
		
		setContentView(R.layout.favorites_one_option_dialog);
		
		TextView tvNote = (TextView) findViewById(R.id.tv_note);
		
		Button buttonOk = (Button) findViewById(R.id.button_ok);
		// Button ids don't match their roles: button_ok edits, button_neutral cancels and
		// button_cancel removes.
		buttonOk.setText(R.string.edit);
		
		Button buttonNeutral = (Button) findViewById(R.id.button_neutral);
		buttonNeutral.setVisibility(View.VISIBLE);
		buttonNeutral.setText(R.string.cancel);
		
		Button buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonCancel.setText(R.string.remove);
		
		findViewById(R.id.button_neutral_divider).setVisibility(View.VISIBLE);
		
		// Only the first row of the result is used, even if several notes match the date and
		// language.
		cursor = NoteTable.queryByDateAndLang(date, langCode);
		
		String note = "";
		String uuid = "";
		String label;
		
		label = this.context.getResources().getString(R.string.without_comment);
		
		// When no row matches, uuid stays empty and the label stays the placeholder. The empty
		// uuid is still handed to the edit and remove click listeners.
		if (cursor.getCount() > 0)
		{
			cursor.moveToPosition(0);
			
			uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			note = cursor.getString(cursor.getColumnIndex("note"));
			
			if (!"".equals(note))
				label = note;
		}
		// The uuid and note were copied into strings first, so the cursor can be closed before the
		// buttons are wired.
		cursor.close();
		
		tvNote.setText(label);
		
		// Кнопка "Редактировать"
		buttonOk.setOnClickListener(new EditClickListener(this, uuid));
		
		// Кнопка "Отменить"
		buttonNeutral.setOnClickListener(new CancelClickListener(this));
		
		// Кнопка "Удалить..."
		buttonCancel.setOnClickListener(new RemoveClickListener(this, uuid));
	}
}
