/*
 * Shows the bookmarks stored in "bookmark.list" in a list with per-row checkboxes, delete, new and
 * back buttons. prepareData reads the list through FileUtils and installs a fresh BookmarkAdapter,
 * whose constructor resets the shared selected map so every bookmark id is unchecked; checkbox
 * changes update that map and switch the delete button on or off. add and delete change booklist,
 * save it back to the same file and then reload, which clears all selections. Tapping a row opens
 * MiniBrowser on its URL, and a long press puts it on the MiniBrowser home screen as its last
 * icon.
 */
package telrovo.ml.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import telrovo.ml.activity.domain.BookMark;
import telrovo.ml.activity.domain.Icon;
import telrovo.ml.activity.utils.FileUtils;
import telrovo.ml.activity.utils.IconsUtils;
import telrovo.ml.activity.utils.StringUtils;

public class BookmarkActivity extends Activity {
	MiniBrowser miniBrowser;  
	private ListView bookmarklist;
	private TextView del;
	private TextView newof;
	private TextView back;
	private Dialog dialog;
    private EditText title;
    private EditText url;
	private Bundle bundle;
	private Dialog add_dialog;
	private TextView add_book_submit;
	private TextView add_book_cancel;
	private EditText add_book_name;
	private EditText add_book_url;
	private LinearLayout layout;
	private ArrayList<Icon> icons;
	/**
	 * Maps bookmark id to checked state. The adapter constructor fills it with false for each id,
	 * the checkbox listener updates it, and delete removes the ids it handles; the delete button
	 * is enabled only while some value is true.
	 */
	private HashMap<String,Boolean> selected=new HashMap<String,Boolean>();
	/**
	 * The in-memory list that add and delete change and save; prepareData replaces it with the
	 * file's contents whenever the read returns a list.
	 */
	public ArrayList<BookMark> booklist=new ArrayList<BookMark>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.list_bookmark);
		miniBrowser=new MiniBrowser();
		bookmarklist=(ListView) findViewById(R.id.bookmarklist);
		bundle=getIntent().getExtras();
		// prepareData runs before del is looked up; rows, whose checkbox listeners use del, are
		// built by the ListView at layout time after onCreate returns.
		prepareData();
		del=(TextView) findViewById(R.id.deleteofbookmark);
		// Delete starts disabled because the adapter marks every bookmark unchecked.
		del.setEnabled(false);
		del.setTextColor(Color.GRAY);
		newof=(TextView) findViewById(R.id.newofbookmark);
		back=(TextView) findViewById(R.id.backofbookmark);
		dialog=new Dialog(BookmarkActivity.this, R.style.dialog);
		del.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After deleting, prepareData rereads the saved file and builds a new adapter,
				// which resets all remaining selections to unchecked.
				if(selected.containsValue(true)){
					delete();
					prepareData();
					Toast.makeText(BookmarkActivity.this,"删除成功！", Toast.LENGTH_SHORT).show();
				}else
					Toast.makeText(BookmarkActivity.this,"你没有选中要删除的书签！", Toast.LENGTH_SHORT).show();
			}
		});
		newof.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The shared dialog is reused, so this check keeps a second click from
                // re-inflating it while it is already open.
                if(!dialog.isShowing()){
                	// With add false, the update-title check is skipped and cancelling closes only
                	// the dialog, not the activity.
                	add(null, null, false);
                }				
			}
		});
		back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}
	
    /**
     * With add true, sUrl must be non-null because it is compared with each bookmark's URL; a
     * match switches the dialog title to the update wording, and cancel then also finishes the
     * activity.
     */
    public void add(CharSequence sTitle,CharSequence sUrl,final boolean add) {
		// Setting the content view again inflates fresh views on each call, so the lookups and
		// listeners below bind to the current dialog's widgets.
		dialog.setContentView(R.layout.addbookmarkdialog);
		TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
		if(add){
		for(BookMark bm:booklist){
			if(sUrl.equals(bm.url)){
				dialog_title.setText("更新书签");
				break;
			}		
		}
		}
		dialog.show();
		title=(EditText) dialog.findViewById(R.id.addbookmarktitle_dialog);
		int widthPixels= getResources().getDisplayMetrics().widthPixels;
		title.setWidth(widthPixels);
		title.setText(sTitle);
		url=(EditText) dialog.findViewById(R.id.addbookmarkurl_dialog);
		url.setText(sUrl);
        TextView submit=(TextView) dialog.findViewById(R.id.addbookmarksumbit__dialog);
        TextView cancel=(TextView) dialog.findViewById(R.id.addbookmarkcancel_dialog);
        submit.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every space is removed, not just leading and trailing ones, so a title
						// typed as "My Site" is saved as "MySite".
						String st=title.getText().toString().replace(" ", "");
						String su=url.getText().toString().replace(" ", "");
						if(st==null||"".equals(st)){
							Toast.makeText(BookmarkActivity.this,"请输入标题信息!",Toast.LENGTH_SHORT).show();
							return;
						}
						if(su==null||"".equals(su)){
							Toast.makeText(BookmarkActivity.this,"请输入有效的地址信息!",Toast.LENGTH_SHORT).show();
							return;
						}
						// A true result from isNotUrl rejects the address.
						if(StringUtils.isNotUrl(su)){
								Toast.makeText(BookmarkActivity.this,"请输入有效的地址信息!",Toast.LENGTH_SHORT).show();
								return;
							}
						if(!URLUtil.isNetworkUrl(su)){
							su="http://"+su;
						}						
						BookMark mark=new BookMark(st, su);
							// 移除地址相同的旧书签
							for (int s=booklist.size()-1;s>=0;s--) {
									if(booklist.get(s).url.equals(su)){
									booklist.remove(s);
                                	Toast.makeText(BookmarkActivity.this,"此书签为存在,将为你更新!",Toast.LENGTH_SHORT).show();								  
								}
								
						}
						booklist.add(mark);	 
						// The list is saved before prepareData, which reloads it from the file and
						// resets the selections.
						FileUtils.saveSerial2Local(BookmarkActivity.this, booklist, "bookmark.list");	
	                    prepareData();
						dialog.dismiss();
					}
				});
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		dialog.dismiss();
        		if(add){
        		finish();
        		}
        	}
        });	
    }  
	
	/**
	 * Removes every bookmark whose id is checked in selected, drops those ids from the map,
	 * disables the delete button and saves the list. The local list is the same object as
	 * booklist, so the removals change the field itself; the method returns true on every path.
	 */
	public boolean delete(){
		ArrayList<BookMark> list=booklist;
		boolean boo=true;
		List<String> ss=new ArrayList<String>();
		Iterator iterator=selected.entrySet().iterator();
		 while(iterator.hasNext()){
			 Map.Entry<String, Boolean> entry =(Map.Entry<String, Boolean>) iterator.next();	
			 if(entry.getValue()){
				 // Indexes run from the end so removal does not skip entries, and every bookmark
				 // with the checked id is removed, not only the first.
				 for(int s=booklist.size()-1;s>=0;s--){
				 if(booklist.get(s).id.equals(entry.getKey()))
					list.remove(s);
				 }
			 ss.add(entry.getKey());
			 }			 
			 if(!boo) break;
		 }
		 for(String i:ss){
			 selected.remove(i);
		 }
		 del.setEnabled(false);
		 del.setTextColor(Color.GRAY);
		 FileUtils.saveSerial2Local(this, list, "bookmark.list");
		 return boo;
	}
	
	
	private void prepareData(){
		// When the read returns null, the adapter is built on the current in-memory booklist
		// instead.
		ArrayList<BookMark> list=(ArrayList<BookMark>) FileUtils.readSerial2Local(this, "bookmark.list");
		if(list!=null){
			
		booklist=list;
		bookmarklist.setAdapter(new BookmarkAdapter(this, list));
		}
		else 
			bookmarklist.setAdapter(new BookmarkAdapter(this, booklist));
		
	}
		/**
		 * Adapter over one bookmark list; creating it marks every bookmark in that list unchecked
		 * in the outer selected map.
		 */
		private final class BookmarkAdapter extends BaseAdapter{
		private ArrayList<BookMark> list;
		private Context mContext;
		private LayoutInflater inflater;
		private CheckBox checkBox;
		   public BookmarkAdapter(Context context,ArrayList<BookMark> list){
		    	mContext=context;
		    	this.list=list;
		    	inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		    	for(BookMark mark :list){
		    		selected.put(mark.id, false);
		    	}
		    }
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each call rebinds the texts, tags and every listener to the
			// current position.
			if(convertView == null)
			convertView = inflater.inflate(R.layout.list_bookmark_row, null);
			TextView etTitle = (TextView)convertView.findViewById(R.id.bookmark_title);
		    etTitle.setText(list.get(position).name);
			TextView etAddress = (TextView)convertView.findViewById(R.id.bookmark_url);
		    etAddress.setText(list.get(position).url);
		    LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.linearlayout);
		    layout.setTag(list.get(position).url);
		    layout.setOnClickListener(new android.view.View.OnClickListener() {				
				@Override	
				public void onClick(View v) {	
					// The list closes first, then MiniBrowser starts with the row's URL in the
					// "url" extra.
					finish();
					Intent intent=new Intent(BookmarkActivity.this,MiniBrowser.class);
					intent.putExtra("url", list.get(position).url);
					startActivity(intent);
				}
			});
		    layout.setOnLongClickListener(new android.view.View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
	          	    add_dialog=new Dialog(BookmarkActivity.this, R.style.dialog);
					add_dialog.setContentView(R.layout.add_book_dialog);
					add_dialog.setCancelable(true);
					add_dialog.show();
					add_book_submit=(TextView)add_dialog.findViewById(R.id.add_book_submit);
					add_book_cancel=(TextView)add_dialog.findViewById(R.id.add_book_cancel);
					add_book_name=(EditText)add_dialog.findViewById(R.id.add_book_name);
					add_book_url=(EditText)add_dialog.findViewById(R.id.add_book_url);
					add_book_url.setText(list.get(position).url);
					add_book_submit.setOnClickListener(new android.view.View.OnClickListener() {					
						@Override					
						public void onClick(View v) {				
					// The icon list is reread on each submit; it must hold at least one icon,
					// because the last slot is overwritten below.
					icons=IconsUtils.readListIcons(BookmarkActivity.this, null);
					int index = icons.size();
					String name=add_book_name.getText().toString().replace(" ", "");
					String url=add_book_url.getText().toString().replace(" ", "");
					if(name==null||name.equals("")){
						Toast.makeText(BookmarkActivity.this,"请输入标题信息!",Toast.LENGTH_SHORT).show();
						return;
					}else if(url==null||url.equals("")){					
						Toast.makeText(BookmarkActivity.this,"地址不能为空!",Toast.LENGTH_SHORT).show();
						return;						
					}
					Icon icon=new Icon();
						// Names longer than four characters are cut to their first four:
						// "WeatherToday" becomes "Weat".
						if(name.length()>4){
						String text=name.substring(0, 4);
						icon.name=text;
						}else{
						icon.name=name;
						}
					// Icon addresses carry a "#" prefix, and the duplicate test compares the
					// prefixed form, so only icons stored the same way count as matches.
					icon.url="#"+url;
					boolean flag=false;
					for(Icon licon:icons){
						// A duplicate is an icon with the same address.
						if(icon.url.equals(licon.url)){
							Toast.makeText(BookmarkActivity.this, "此网站已经被添加过", Toast.LENGTH_LONG).show();
							flag=true;
							break;
						}						
					}
					if(!flag){
					// 替换首页最后一个图标
					icons.set(index-1, icon);
					// The updated icon list is saved, then MiniBrowser restarts with the "update9"
					// extra set to true.
					IconsUtils.saveListIcons(BookmarkActivity.this, icons);
					Toast.makeText(BookmarkActivity.this, "添加到首页成功", Toast.LENGTH_LONG).show();
					add_dialog.dismiss();
					finish();
					Intent add_intent=new Intent(BookmarkActivity.this,MiniBrowser.class);
					add_intent.putExtra("update9", true);
					startActivity(add_intent);					
					}
                                                v.clearFocus();                              	
							}
						});		
					add_book_cancel.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override					
						public void onClick(View v) {					
							add_dialog.dismiss();
							 v.clearFocus();
						}
					});
                                                 // Returning true consumes the long press, so the
                                                 // row's click handler does not also run.
                                                 return true;
                                       
				}
			});
		    checkBox=(CheckBox)convertView.findViewById(R.id.checkbox);
		    // The tag carries the bookmark id, so the listener updates the right entry even when
		    // the row view is reused for another position.
		    checkBox.setTag(list.get(position).id);
		    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					selected.put(String.valueOf(buttonView.getTag()), isChecked);
					if(selected.containsValue(true)){
						 del.setEnabled(true);
						 del.setTextColor(Color.WHITE);
					}else{
						del.setEnabled(false);
						 del.setTextColor(Color.GRAY);
					}
				}

		    });
		   // The listener is attached before the state is restored, so any change here also
		   // refreshes the delete button; selected has an entry for each id because the
		   // constructor added it.
		   checkBox.setChecked(selected.get(list.get(position).id));
		   convertView .clearFocus();
			return convertView;
		}
		}
	}
