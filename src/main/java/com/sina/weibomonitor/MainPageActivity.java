/*
 * Shows the running processes returned by Utils.getRunningProcess in a full-screen, single-choice
 * list, and lets the user start monitoring one of them. Tapping a row stores that process's
 * ProgrameInfo in the programeInfo field. The button reads that field, launches the package's
 * launcher activity, and then shows a MessageFloatingWindow for it. The adapter and the button
 * handler share only that field.
 */
package com.sina.weibomonitor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibomonitor.entity.ProgrameInfo;
import com.sina.weibomonitor.floating.MessageFloatingWindow;
import com.sina.weibomonitor.utils.Utils;
import com.sina.weibomonitor.view.ActivityMainView;

import java.util.List;

public class MainPageActivity extends Activity {
	private final static String TAG = MainPageActivity.class.getSimpleName();
	private ActivityMainView activityMainView;
	private ListView sinaProcessList;
	private Button test;
	/**
	 * Null until a row is tapped, and after that it holds the most recently tapped process; the
	 * button handler checks it for null.
	 */
	private ProgrameInfo programeInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "MainPageActivity::onCreate");
		super.onCreate(savedInstanceState);
		// init must run first, because it assigns the test button used on the next line.
		init();
		test.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (programeInfo != null) {
					// The target app is launched before the floating window is shown, so the
					// window appears over the launched app.
					startAcitivity();

					concreteIntent();
				} else {
					// With nothing selected yet, a long toast asks the user to choose the app to
					// test, and nothing else happens.
					Toast.makeText(MainPageActivity.this, "请选择需要测试的应用程序", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	private void concreteIntent() {
		MessageFloatingWindow mWindow = MessageFloatingWindow.getInstance(
				getApplicationContext(), programeInfo);
		// Showing a window that already shows would add its view twice.
		if (!mWindow.isShow()) {
			mWindow.showFloatingWindow();
		}
	}

	private void stopService() {
	}

	private void startAcitivity() {
		PackageManager pm = getPackageManager();

		// getLaunchIntentForPackage returns null for packages without a launcher activity; such a
		// process is monitored without being launched.
		Intent startActivity = pm.getLaunchIntentForPackage(programeInfo
				.getPackageName());
		if (startActivity != null) {
			startActivity(startActivity);
		}
	}

	/**
	 * Caches the row's TextView in the view's tag, so findViewById runs once per inflated row
	 * rather than on each bind.
	 */
	private static class Viewholder {
		TextView txtAppName;
	}

	private class SinaProcessListAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		LayoutInflater inflator = null;
		/**
		 * Taken once when the adapter is built; the list does not refresh while the activity
		 * lives.
		 */
		final List<ProgrameInfo> programe;

		public SinaProcessListAdapter() {
			programe = Utils.getRunningProcess(getBaseContext());
			inflator = getLayoutInflater();
		}

		public int getCount() {
			return programe.size();
		}

		public Object getItem(int position) {
			return programe.get(position);
		}

		public long getItemId(int position) {
			// The position serves as the id, which holds because programe never changes after
			// construction.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder = null;
			if (convertView == null) {
				// The platform single-choice layout has a checkable text1, so with
				// CHOICE_MODE_SINGLE the tapped row shows as checked.
				convertView = inflator.inflate(
						android.R.layout.simple_list_item_single_choice, null);
				holder = new Viewholder();
				holder.txtAppName = (TextView) convertView
						.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}

			ProgrameInfo pr = programe.get(position);

			holder.txtAppName.setText(pr.getProcessName());

			return convertView;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			stopService();
			// The position indexes programe directly, because the rows map one to one onto that
			// list.
			programeInfo = programe.get(position);
		}

	}

	private void init() {
		// requestWindowFeature must be called before setContentView at the end of this method, or
		// the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		activityMainView = new ActivityMainView(getApplicationContext());
		sinaProcessList = activityMainView.getListView();
		test = activityMainView.getButton();
		
		SinaProcessListAdapter adapter = new SinaProcessListAdapter();
		sinaProcessList.setAdapter(adapter);
		// The same object is used as the click listener, so onItemClick can read the adapter's own
		// process list.
		sinaProcessList.setOnItemClickListener(adapter);
		// Rows hold no focusable children, so taps reach the list's item-click handling.
		sinaProcessList.setItemsCanFocus(false);

		sinaProcessList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		this.setContentView(activityMainView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount(); // 这里没有意义的啦 随便的
		}
		// Every key, the back key included, gets the default handling, so back finishes the
		// activity.
		return super.onKeyDown(keyCode, event);
	}
}
