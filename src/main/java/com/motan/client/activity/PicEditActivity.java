/*
 * Shows one picture from the serialized picture list, chosen by matching each bean's position
 * against the "click_pic_position" extra, which defaults to 0. A click on the delete button
 * returns the whole list with RESULT_OK. If no bean matched, the list goes back unchanged.
 */
package com.motan.client.activity;

import java.util.HashMap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity3863.R;
import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.AddPicItemListBean;

/**
 * 查看发帖图片：显示 "click_pic_position" 处的图片；删除后其后的图片前移，返回整个列表。
 */
public class PicEditActivity extends Activity implements View.OnClickListener {

	private AddPicItemListBean list;
	private AddPicItemBean shown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_edit_activity);
		list = (AddPicItemListBean) getIntent().getSerializableExtra("addPicItemList");
		int position = getIntent().getIntExtra("click_pic_position", 0);
		// Every value is scanned. If several beans share the position, the last one met in map
		// order is the one shown.
		for (AddPicItemBean bean : list.getPicsHashMap().values()) {
			if (bean.getPosition() == position) {
				shown = bean;
			}
		}
		if (shown != null) {
			((TextView) findViewById(R.id.pic_edit_path)).setText(shown.getPicPath());
			((ImageView) findViewById(R.id.pic_edit_image))
					.setImageBitmap(BitmapFactory.decodeFile(shown.getPicPath()));
		}
		findViewById(R.id.pic_edit_delete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (shown != null) {
			HashMap<String, AddPicItemBean> pics = list.getPicsHashMap();
			// The map is keyed by picture path, so removing by path drops the shown bean. Each
			// later bean then moves down one, so positions 0, 1, 2 with 1 removed become 0, 1.
			pics.remove(shown.getPicPath());
			for (AddPicItemBean bean : pics.values()) {
				if (bean.getPosition() > shown.getPosition()) {
					bean.setPosition(bean.getPosition() - 1);
				}
			}
		}
		Intent data = new Intent();
		data.putExtra("addPicItemList", list);
		setResult(RESULT_OK, data);
		finish();
	}
}
