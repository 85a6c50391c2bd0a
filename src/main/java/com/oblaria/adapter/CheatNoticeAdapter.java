/*
 * Lists messages, each row with a reply box and submit, reply and delete buttons, and keeps a
 * typed draft per message in a list parallel to the data. Buttons carry their row position as a
 * plain tag, rewritten on every bind, and submit also carries keyed tags pointing to its own row's
 * box and EditText. One shared click listener reads those tags and forwards the action to an
 * OnCheatNoticeClickListener; delete also removes the item and its draft first.
 */
package com.oblaria.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.activity.R;
import com.oblaria.model.CheatMessage;

import java.util.ArrayList;

public class CheatNoticeAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<CheatMessage> data;			//list数据
	/**
	 * Always the same length as data, so a draft index equals a message index.
	 */
	private ArrayList<String> data_remessage;		//回复内容存储
	private OnCheatNoticeClickListener onCheatNoticeClickListener;

	public CheatNoticeAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(ArrayList<CheatMessage> data) {
		this.data = data;
		// Null data clears the drafts too; otherwise each message gets an empty draft, discarding
		// any earlier ones.
		if(data == null)
			this.data_remessage = null;
		else{
			this.data_remessage = new ArrayList<String>();
			for (int i = 0; i < data.size(); i++) {
				this.data_remessage.add("");
			}
		}
		this.notifyDataSetChanged();
	}
	
	public void removeData(int index){
		// Both lists shrink together so drafts stay aligned with their messages.
		data.remove(index);
		data_remessage.remove(index);
		this.notifyDataSetChanged();
	}
	
	public void setOnCheatNoticeClickListener(
			OnCheatNoticeClickListener onCheatNoticeClickListener) {
		this.onCheatNoticeClickListener = onCheatNoticeClickListener;
	}


	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public CheatMessage getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.item_cheatnotice, null);
			holder.imageView = (ImageView) view.findViewById(R.id.ImageView);
			holder.textView_nick = (TextView) view.findViewById(R.id.TextView_nick);
			holder.textView_content = (TextView) view.findViewById(R.id.TextView_content);
			holder.view_submit = view.findViewById(R.id.LinearLayout_sumbit);
			holder.editText = (EditText) view.findViewById(R.id.EditText);
			holder.button_submit = (Button) view.findViewById(R.id.Button_submit);
			holder.button_remessage = (Button) view.findViewById(R.id.Button_remessage);
			holder.button_delete = (Button) view.findViewById(R.id.Button_delete);
			
			// Keyed tags link the button to views inside the same recycled row, so they are set
			// once here, unlike the position tag.
			holder.button_submit.setTag(R.id.referenceParentLayout, holder.view_submit);
			holder.button_submit.setTag(R.id.referenceEditText, holder.editText);
			holder.button_submit.setOnClickListener(onClickListener);

			holder.button_remessage.setTag(R.id.referenceParentLayout, holder.view_submit);
			holder.button_remessage.setOnClickListener(onClickListener);

			holder.button_delete.setOnClickListener(onClickListener);

			// What is typed is kept as the draft of the message the row shows (its position tag).
			final Button submit = holder.button_submit;
			holder.editText.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				public void afterTextChanged(Editable s) {
					// This also fires for the programmatic setText during bind, writing the
					// reloaded draft back into the same slot.
					data_remessage.set((Integer) submit.getTag(), s.toString());
				}
			});
			
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		
		CheatMessage cm = getItem(position);
		holder.imageView.setImageResource(cm.getFrom().getAvatar());
		holder.textView_nick.setText(cm.getFrom().getNick());
		holder.textView_content.setText(cm.getMessage());
		
		// Position tags are set before the EditText is reloaded, so the watcher's write lands in
		// this position's slot and not the one the recycled row showed before.
		holder.button_submit.setTag(position);
		holder.button_remessage.setTag(position);
		holder.button_delete.setTag(position);
		
		// The EditText is reloaded from the stored draft on every bind, with the reply box closed.
		holder.editText.setText(data_remessage.get(position));
		holder.view_submit.setVisibility(View.GONE);
		return view;
	}
	
	private class Holder{
		public ImageView imageView;
		public TextView textView_nick;
		public TextView textView_content;
		public View view_submit;
		public EditText editText;
		public Button button_submit;
		public Button button_remessage;
		public Button button_delete;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no listener set, every button does nothing, including delete, which then leaves
			// the item in place.
			if(onCheatNoticeClickListener == null)
				return;
			
			switch (v.getId()) {
			case R.id.Button_submit:
				EditText editText = (EditText)v.getTag(R.id.referenceEditText);
				String text = editText.getText().toString();
				View layoutView = (View) v.getTag(R.id.referenceParentLayout);
				layoutView.setVisibility(View.GONE);
				// An empty reply only closes the box; the listener is not called.
				if(text.length()>0)
					onCheatNoticeClickListener.onSubmitClick(text, (Integer)v.getTag());
				break;

			case R.id.Button_remessage:
				View layoutView2 = (View) v.getTag(R.id.referenceParentLayout);
				layoutView2.setVisibility(View.VISIBLE);
				onCheatNoticeClickListener.onRemessageClick((Integer)v.getTag());
				break;
				
			case R.id.Button_delete:
				// The item and its draft are removed before the listener is told, so by then that
				// position no longer refers to the deleted message in data.
				removeData((Integer)v.getTag());
				onCheatNoticeClickListener.onDeleteClick((Integer)v.getTag());
				break;

			default:
				break;
			}
		}
	};
	
	public interface OnCheatNoticeClickListener{
		public void onSubmitClick(String text, int position);
		public void onRemessageClick(int position);
		public void onDeleteClick(int position);
	}
}
