/*
 * Builds and returns one of two custom-styled dialogs through a chain of setters on a single
 * shared builder instance. A chain starts with context(), which creates the instance once and
 * resets every option. setMessage, setPositiveButton, setNegativeButton or setList then record
 * values, and build() turns them into a Dialog. If a list was given, build() makes a ListDialog;
 * otherwise it makes an AlertDialog from the title, message and button settings. Each dialog
 * copies its values when constructed and fills its inflated layout in onCreate, so a later chain
 * does not change a dialog already built.
 */
package fr.galdaRa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fr.galdaRa.R;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {
	private Context context;
	/**
	 * Shared by every chain. Each context() call resets it, so two chains must not be interleaved:
	 * the second reset wipes what the first had set before its build().
	 */
	private static DialogUtils instance;
	private String message;
	private View.OnClickListener positiveBtnListener;
	private View.OnClickListener negativeBtnListener;
	private AdapterView.OnItemClickListener itemsListener;
	private String positiveBtn;
	private String negativeBtn;
	private String title;
	private ArrayList<String> listData;
	
	
	
	private DialogUtils()
	{
		
	}
	
	/**
	 * Clears the previous dialog's title, message, buttons, listeners and list, so options from an
	 * earlier chain do not carry over.
	 */
	public static DialogUtils context(Context context)
	{
		// Created lazily on first use, then reused for every later chain.
		if(instance == null)
			instance = new DialogUtils();
		
		setContext(context);
			
		return instance;
	}
	
	private static void setContext(Context context)
	{
		DialogUtils.instance.context = context;
		DialogUtils.instance.title = null;
		DialogUtils.instance.message = null;
		DialogUtils.instance.positiveBtn = null;
		DialogUtils.instance.negativeBtn = null;
		DialogUtils.instance.positiveBtnListener = null;
		DialogUtils.instance.negativeBtnListener = null;
		DialogUtils.instance.listData = null;
		DialogUtils.instance.itemsListener = null;
		
	}

	
	/**
	 * Writes the same title field as setList, so whichever of the two runs last in a chain sets
	 * the title. For example, setList("A", items, l) then setMessage("B", "m") builds a ListDialog
	 * titled "B", because listData is still set.
	 */
	public DialogUtils setMessage(String title, String message)
	{
		this.title = title;
		this.message = message;
		return DialogUtils.instance;
	}
	
	
	
	public DialogUtils setPositiveButton( String title, View.OnClickListener listener)
	{
			this.positiveBtnListener = listener;
			this.positiveBtn = title;
			return DialogUtils.instance;
	}
	
	/**
	 * Shortcut for a button with no extra action; clicking it only dismisses the dialog, as does
	 * the negative variant below.
	 */
	public DialogUtils setPositiveButton( String title)
	{
		
			return this.setPositiveButton(title, null);
	}
	
	public DialogUtils setNegativeButton( String title)
	{
		
			return this.setNegativeButton(title, null);
	}
	
	public DialogUtils setNegativeButton( String title, View.OnClickListener listener)
	{
			this.negativeBtnListener = listener;
			this.negativeBtn = title;
			return DialogUtils.instance;
	}
	
	/**
	 * A non-null list makes build() return a ListDialog, and the message and button settings are
	 * then ignored.
	 */
	public DialogUtils setList( String title, ArrayList<String> data, AdapterView.OnItemClickListener listener)
	{
		
		this.title = title;
		this.listData = data;
		this.itemsListener = listener;
		return DialogUtils.instance;

	}
	
	private Context getContext()
	{
		return this.context;
	}
	
	public Dialog build()
	{
		// A list wins over any message or buttons. An empty but non-null list still gives a
		// ListDialog. Because context() clears listData, a chain without setList always builds an
		// AlertDialog.
		if(this.listData!=null)
			return new ListDialog(getContext(), this.title, this.listData, this.itemsListener);
		return new AlertDialog(getContext(), this.title, this.message, this.positiveBtn, this.negativeBtn, this.positiveBtnListener, this.negativeBtnListener);
	}
	
	
	
	public class AlertDialog extends Dialog
	{
		private String title;
		private String message;
		private View.OnClickListener positiveBtnListener;
		private View.OnClickListener negativeBtnListener;
		private String positiveBtn;
		private String negativeBtn;
		
		public AlertDialog(Context context, String title, String message, String positivebtn, String negativebtn,View.OnClickListener positiveBtnListener, View.OnClickListener negativeBtnListener) {
			super(context, R.style.CustomDialog);
			this.title = title;
			this.message = message;
			this.positiveBtn = positivebtn;
			this.negativeBtn = negativebtn;
			this.positiveBtnListener = positiveBtnListener;
			this.negativeBtnListener = negativeBtnListener;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView, which the platform rejects
			// once content is set; hence this order.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_alert, null);
			setContentView(view);
			// The back key and outside touches do not close this dialog; its button handlers call
			// dismiss().
			setCancelable(false);
			
			initView();
		}
		
		protected void initView()
		{
			// A null or empty value leaves the layout's own text in that view.
			if(!TextUtils.isEmpty(this.title))
			{
				TextView titlevw = (TextView) findViewById(R.id.dialog_alert_title);
				titlevw.setText( this.title);
			}

			if(!TextUtils.isEmpty(this.message))
			{
				TextView messagevw = (TextView) findViewById(R.id.dialog_alert_text);
				messagevw.setText( this.message);
			}
			
			// The negative button and its separator become visible only when a negative title is
			// given. The positive button's visibility is left as the layout defines it.
			if(!TextUtils.isEmpty(this.negativeBtn))
			{
				TextView negativeBtnvw = (TextView) findViewById(R.id.dialog_alert_negativebtn);
				negativeBtnvw.setText( this.negativeBtn);
				negativeBtnvw.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The caller's listener runs first, while the dialog is still showing. The
						// dialog is dismissed afterwards whether or not a listener was set.
						if(AlertDialog.this.negativeBtnListener != null)
							AlertDialog.this.negativeBtnListener.onClick(v);
						AlertDialog.this.dismiss();						
					}
				});
				findViewById(R.id.dialog_btn_separator).setVisibility(View.VISIBLE);
				negativeBtnvw.setVisibility(View.VISIBLE);
			}
			
			if(!TextUtils.isEmpty(this.positiveBtn))
			{
				TextView positiveBtnvw = (TextView) findViewById(R.id.dialog_alert_positivebtn);
				positiveBtnvw.setText( this.positiveBtn);
				positiveBtnvw.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(AlertDialog.this.positiveBtnListener != null)
							AlertDialog.this.positiveBtnListener.onClick(v);
						AlertDialog.this.dismiss();
					}
				});
			}
		}
	}
	
	public class ListDialog extends Dialog
	{
		private AdapterView.OnItemClickListener itemListener;
		private List<String> data;
		private String title;
		
		public ListDialog(Context context, String title, List<String> data,  AdapterView.OnItemClickListener itemListener) {
			super(context, R.style.CustomDialog);
			this.title = title;
			this.data = data;
			this.itemListener = itemListener;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
			// Unlike AlertDialog, this dialog keeps the default cancelable behaviour.
			setContentView(view);
			
			initView();
		}
		
		protected void initView()
		{
			if(!TextUtils.isEmpty(this.title))
			{
				TextView titlevw = (TextView) findViewById(R.id.dialog_list_title);
				titlevw.setText( this.title);
			}
			
			if(this.data != null)
			{
				ListView listvw = (ListView) findViewById(R.id.dialog_list_listvw);
				listvw.setAdapter(new DialogListAdapter(getContext(), this.data));
				
				// Without an item listener no click handler is installed, so tapping a row neither
				// notifies anyone nor closes the dialog.
				if(this.itemListener != null)
				{
					listvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							ListDialog.this.itemListener.onItemClick(parent, view, position, id);
							ListDialog.this.dismiss();
						}
					});
				}
			}
		}
		
		/**
		 * Passes 0 as the row layout to ArrayAdapter because getView inflates
		 * view_dialog_list_item itself.
		 */
		protected class DialogListAdapter extends ArrayAdapter<String>
		{

			public DialogListAdapter(Context context, List<String> objects)	{				super(context, 0, objects);			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				String title = getItem(position);
				// Reuses the row the ListView offers for recycling and inflates a new one only
				// otherwise, using parent just for layout params without attaching.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_list_item,parent, false);
				}

				TextView titlevw = (TextView) convertView.findViewById(R.id.view_dialog_list_text);
				if(titlevw != null && title != null)
					titlevw.setText(title);
				
				return convertView;
			}
			
			
		}
	}
	
	
	
}
