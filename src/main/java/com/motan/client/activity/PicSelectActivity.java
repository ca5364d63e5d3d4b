/*
 * Lists image files from the app's external Pictures directory, then its internal files directory,
 * in a multi-choice list. On confirm, the checked paths are merged into the picture list passed in
 * the intent. The list, or its map, is created when absent. New entries are numbered after the
 * pictures already placed, and the list is returned with RESULT_OK.
 */
package com.motan.client.activity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.motan.client.activity3863.R;
import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.AddPicItemListBean;

/**
 * 选择图片：列出本应用图片目录（外部 Pictures 与内部 files）里的图片文件，可多选；确定后把选中的
 * 加进传入的图片列表（"addPicItemList"），按顺序编号返回。
 */
public class PicSelectActivity extends Activity implements View.OnClickListener {

	private final List<String> paths = new ArrayList<String>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_select_activity);
		addImages(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
		addImages(getFilesDir());
		listView = (ListView) findViewById(R.id.pic_select_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, paths));
		findViewById(R.id.pic_select_ok).setOnClickListener(this);
	}

	private void addImages(File dir) {
		// A null directory, such as when external storage is unavailable, or a failed listing adds
		// nothing.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// The extension check ignores case, so IMG.JPG matches the same as img.jpg.
			String name = f.getName().toLowerCase();
			if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				paths.add(f.getAbsolutePath());
			}
		}
	}

	@Override
	public void onClick(View v) {
		AddPicItemListBean list = (AddPicItemListBean) getIntent().getSerializableExtra("addPicItemList");
		if (list == null) {
			list = new AddPicItemListBean();
		}
		HashMap<String, AddPicItemBean> pics = list.getPicsHashMap() == null
				? new HashMap<String, AddPicItemBean>() : list.getPicsHashMap();
		// Only beans with a non-negative position are counted, so a -1 cell is skipped. New
		// pictures number on from this count: two placed pictures give new positions 2 and 3.
		int count = 0;
		for (AddPicItemBean bean : pics.values()) {
			if (bean.getPosition() >= 0) {
				count++;
			}
		}
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			// A path already in the map is left untouched, so checking it again never duplicates
			// it or changes its position.
			if (checked.get(i) && !pics.containsKey(path)) {
				AddPicItemBean bean = new AddPicItemBean();
				bean.setPicPath(path);
				bean.setAddPic(true);
				bean.setPosition(count++);
				pics.put(path, bean);
			}
		}
		list.setPicsHashMap(pics);
		Intent data = new Intent();
		data.putExtra("addPicItemList", list);
		setResult(RESULT_OK, data);
		finish();
	}
}
