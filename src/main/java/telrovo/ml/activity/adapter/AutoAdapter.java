/*
 * Supplies suggestion rows for an address field, where each row is a map with exactly one entry
 * from a label to an address. The constructor loads bookmarks from a serialized file and history
 * from the database into a recommendation list, and builds fixed lists of host prefixes and domain
 * suffixes. setDATA_TYPE then rebuilds now_list, the one list the view reads, for the chosen mode
 * and notifies the view. getView shows the map's sole key as the title and its value as the URL.
 */
package telrovo.ml.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import telrovo.ml.activity.R;
import telrovo.ml.activity.domain.BookMark;
import telrovo.ml.activity.utils.DBHelperofHistory;
import telrovo.ml.activity.utils.FileUtils;

public class AutoAdapter extends BaseAdapter {  
	    public static final int INPUT_NULL = 0;
		public static final int INPUT_FILTER = 1;
		public static final int INPUT_COM = 2;
		public static final int INPUT_NET_OR_CN = 3;
		
		/**
		 * Static, so every instance sees the mode last set by any instance; it starts as
		 * INPUT_NULL.
		 */
		public static int DATA_TYPE =INPUT_NULL;
	    private DBHelperofHistory mDbHelper;
	    private List<Map<String, String>> recommend_list;
	    private List<Map<String, String>> com_list;
	    private List<Map<String, String>> wap_list;
	    /**
	     * The only list that getCount, getItem and getView read. setDATA_TYPE clears and refills
	     * it in place and never replaces it.
	     */
	    private List<Map<String, String>> now_list;

	    /**
	     * Each string becomes a map whose key and value are both that string, so a suffix row
	     * shows the same text as its title and its URL.
	     */
	    private static String[] coms = {".com",".cn", ".com.cn", ".net" };

	    private static String[] waps = {"wap.", "www."};

	    private static String[] cns = {".cn"};
	    private Context mContext; 
	  
	    public AutoAdapter(Context mContext,int data_type) {
	    	
	    	now_list= new ArrayList<Map<String,String>>();
	        this.mContext = mContext;
	        mDbHelper = new DBHelperofHistory(mContext);
	        // The database has to be open while getRecomList runs, because that method reads all
	        // history; it is closed right after.
	        mDbHelper.open();
	        recommend_list=getRecomList();
	        mDbHelper.close();
	        com_list=getCommList(coms);
	        wap_list=getCommList(waps);
	        setDATA_TYPE(data_type,null);
	    }  
	    
	    public void setDATA_TYPE(int data_type,String key){
	    	DATA_TYPE=data_type;
	    	switch (DATA_TYPE) {
			case INPUT_FILTER:
				now_list.clear();
				now_list.addAll(filter(key, recommend_list));
				now_list.addAll(com_list);
				break;
			case INPUT_COM:
				now_list.clear();
				now_list.addAll(getCommList(cns));
				break;
			case INPUT_NET_OR_CN:
				now_list.clear();
				break;
			case INPUT_NULL:
				now_list.clear();
				now_list.addAll(wap_list);
				now_list.addAll(recommend_list);
				break;
				
			}
	    	notifyDataSetChanged(); 
	    }
	    
	    //从列表中选出地址以key开头的项
	    private static List<Map<String, String>> filter(String key,List<Map<String, String>> res){
	    	List<Map<String, String>> list= new ArrayList<Map<String,String>>();
	    	// A null or empty key matches nothing, so INPUT_FILTER then shows only the suffix
	    	// rows.
	    	if(null==key || "".equals(key))return list;
	    	if(!key.startsWith("http://"))key="http://"+key;
	    	System.out.println("key === "+key);
	    	for(Map<String, String> map:res){
	    		 // Every recommendation map has one entry, so element 0 is its address.
	    		 if(getValues(map)[0].startsWith(key)){
	    			 list.add(map);
	    			 System.out.println("remove a map!!!!!!!!!");
	    		 }
	    	}  
	    	return list;
	    }
	    
	    /**
	     * Values come out in key-set iteration order, so the first element is only predictable for
	     * single-entry maps like the ones built here.
	     */
	    public static String[] getValues(Map<String, String> map){
	    	String[] objs = new String[map.size()];
	    	int i=0;
	    	for(String  object : map.keySet()){  
	    		objs[i]=map.get(object);
	    	    i++;
	    	}  
	    	return objs;
	    }
	    
	    //拿到一个.com字符串数组的列表
	    private static List<Map<String, String>> getCommList(String[] res){
	    	List<Map<String, String>> return_list = new ArrayList<Map<String,String>>();
	    	Map<String, String> map;
	    	for(int i=0;i<res.length;i++){
	    		map=new HashMap<String, String>();
	    		map.put(res[i], res[i]);
	    		return_list.add(map);
	    	}
	    	return return_list;
	    	
	    }
	    
	    //得到书签和历史的列表
	    private List<Map<String, String>> getRecomList(){
		    // Also assigns the field, so the list returned is the same object the constructor
		    // stores.
		    recommend_list= new ArrayList<Map<String,String>>();
	    	ArrayList<BookMark> book_list = (ArrayList<BookMark>)FileUtils.readSerial2Local(mContext,"bookmark.list");
	    	List<HashMap<String, Object>> history_list =mDbHelper.getAllHistory();
	    	Map<String, String> map;
			if(book_list!=null){
				for(BookMark bookMark:book_list){
					map= new HashMap<String, String>();
					// The bookmark name is the key, so it becomes the row title and the URL
					// becomes the second line.
					map.put(bookMark.name, bookMark.url);
					recommend_list.add(map);
				}
			}
			if(history_list!=null){
				for(HashMap<String, Object> hashMap:history_list){
					map = new HashMap<String, String>();
					// String.valueOf turns a missing title or address into the text "null" instead
					// of throwing.
					map.put(String.valueOf(hashMap.get("title")),String.valueOf(hashMap.get("address")));
					recommend_list.add(map);
				}
			}
			return recommend_list;
	    }
	   
	
	    
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        View v;  
	        Item item;
	        LayoutInflater inflater = LayoutInflater.from(mContext);  
	        
	        Map<String, String> data =now_list.get(position);
	        
	        String title="";
			Iterator<String> it = data.keySet().iterator();  
			String url;
			
			if (convertView == null) {
				item = new Item();
				v = inflater.inflate(R.layout.auto_item, null); 
				
				item.title = (TextView) v.findViewById(R.id.auto_name);
				item.url = (TextView) v.findViewById(R.id.auto_url);
				
				v.setTag(item);
			} else {
				v = convertView;
				item = (Item) v.getTag();

			}
			// An empty map would leave the title as "" and the URL as null, but every map built in
			// this class has exactly one key.
			if (it.hasNext())
				title = it.next();
			url=data.get(title);
			item.title.setText(title);
			item.url.setText(url);
			
	        return v;  
	    }

	    class Item {
			TextView title;
			TextView url;
			ImageView image;
		}
	    
	    
	    @Override  
	    public int getCount() {  
	        return now_list.size();  
	    }  
	  
	    @Override  
	    public Object getItem(int position) {  
	        return now_list.get(position);  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }  
	}
