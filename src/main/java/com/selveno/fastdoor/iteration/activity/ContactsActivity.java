/*
 * Lets the user pick a phone number from the device contacts and returns it to the caller.
 * onCreate first reads every phone row from the contacts provider into the contacts list. It keeps
 * only numbers that match the mobile pattern once whitespace is removed, then shows them in a
 * list. Tapping an entry puts its number in the "phone" extra, sets RESULT_OK and finishes; the
 * back text finishes without setting a result.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.adapter.ContactAdapter;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.bean.PhoneContact;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class  ContactsActivity extends BaseActivity {

	/**
	 * The column order fixes the cursor indexes below: name is at 0 and number at 1.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID
	};
	
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	

	ContactAdapter contactAdapter;
	private ListView lvContacts;
	private TextView tvBack;

	private ExecutorService executor = Executors.newFixedThreadPool(1, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r,"contact-thread");
		}
	});
	private LinkedList<PhoneContact> contacts = new LinkedList<>();

	private static final int WHAT_LOAD_CONTACTS=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before the adapter is created, so the contacts list is already filled on this
		// thread when the adapter wraps it.
		getPhone();

		setContentView(R.layout.act_contacts);

		tvBack= (TextView) findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);
		lvContacts = (ListView) findViewById(R.id.lvcontacts);
		contactAdapter = new ContactAdapter(contacts);
		lvContacts.setAdapter(contactAdapter);
		lvContacts.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhoneContact p=(PhoneContact) contactAdapter.getItem(position);
				if(p!=null){
					Intent intent=new Intent();
					intent.putExtra("phone", p.phoneNumber);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

    @Override
    public void onClick(View v) {
		if(v.getId()==R.id.tv_back){
			finish();
		}
    }




	/**
	 * On a WHAT_LOAD_CONTACTS message, this builds a new adapter over the same contacts list and
	 * reattaches the same pick-and-return click behavior.
	 */
	private Handler hanlder = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==WHAT_LOAD_CONTACTS){
				contactAdapter = new ContactAdapter(contacts);
				lvContacts.setAdapter(contactAdapter);
				lvContacts.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						PhoneContact p=(PhoneContact) contactAdapter.getItem(position);
						if(p!=null){
							Intent intent=new Intent();
							intent.putExtra("phone", p.phoneNumber);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
			}
		}
	};
	
	public void getPhone(){
		// 得到ContentResolver对象
		ContentResolver cr = getContentResolver();
		// 取得电话本中开始一项的光标
		Cursor cursor = cr.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		
		if(cursor != null){
			while(cursor.moveToNext()){
				// 取得电话号码
				String  phone = cursor.getString(PHONES_NUMBER_INDEX);
				// 取得联系人名字
				String name = cursor.getString(PHONES_DISPLAY_NAME_INDEX);
				
				if(TextUtils.isEmpty(phone)){
					continue;
				}
				// Strips whitespace so a formatted number such as "138 0000 0000" becomes
				// "13800000000" before the check; other separators, such as dashes, remain and
				// make the check fail.
				phone= phone.replaceAll("\\s+", "");
				if(!isMobile(phone)){
					continue;
				}
				PhoneContact pc=new PhoneContact(name, phone);
				pc.toString();
				contacts.add(pc);
			}
			
			cursor.close();

		}

	}

	/**
	 * True only for exactly 11 digits starting with 13, 14, 15, 17 or 18. A leading country code
	 * or any non-digit character fails.
	 */
	public static boolean isMobile(String mobile){

		if(TextUtils.isEmpty(mobile)){
			return false;
		}
		return  mobile.matches("^(13|14|15|17|18)\\d{9}$");
	}
	
}
