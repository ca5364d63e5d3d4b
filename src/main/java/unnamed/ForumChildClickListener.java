/*
 * Handles a tap on a child row: moves the pressed color from the previously selected row to the
 * tapped one, passes the position to the adapter, then opens the posts list using that row's
 * "title" and "fid" entries from page.childList, which line up with the positions the adapter was
 * built from.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.motan.client.activity3863.R;

class ForumChildClickListener implements ExpandableListView.OnChildClickListener{
		final ForumListPage page;

		ForumChildClickListener(ForumListPage page) {
			this.page = page;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View view,
				int groupPosition, int childPosition, long id) {
	
		
			// The cast assumes each child row's root view is a RelativeLayout; tapping the already
			// selected row resets it and then colors it again, so it stays highlighted.
			if(page.selectedRow==null){
				page.selectedRow=(RelativeLayout) view;
				
				page.selectedRow.setBackgroundColor(page.context.getResources().getColor(R.color.child_press_true));
			}else{

				page.selectedRow.setBackgroundResource(R.drawable.child_list_item_selector);
				
				view.setBackgroundColor(page.context.getResources().getColor(R.color.child_press_true));
				page.selectedRow=(RelativeLayout) view;
			}
			

			page.forumAdapter.setSelected(groupPosition, childPosition);	


			String title = page.childList.get(groupPosition).get(childPosition).get("title");

			String fid = page.childList.get(groupPosition).get(childPosition).get("fid");
			page.openPosts(fid, title);
			return true;
		}
		
	}
