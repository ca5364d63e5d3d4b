/*
 * Closes the sub-forum popup on a tap and shows the tapped theme type's name, with its type id as
 * the label's tag.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.motan.client.bean.PostThemeType;

class SubForumClickListener implements AdapterView.OnItemClickListener{
	final PostMsgView owner;

	SubForumClickListener(PostMsgView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.subForumPopup.dismiss();
		// The row position indexes postDetail's theme type list directly, so the list must show
		// rows in that order.
		PostThemeType item = owner.postDetail.getThemetype().get(position);
		owner.themeTextView.setText(item.getTypeName());
		owner.themeTextView.setTag(item.getTypeId());
	}

}
