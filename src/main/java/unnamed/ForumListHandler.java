/*
 * Applies the results of an all-boards load or refresh to a ForumListPage, switching on msg.what.
 * What 4 carries a CatAndForumList that replaces the page's list fields and adapter; the error
 * branches show either the click-to-refresh view, when nothing has loaded yet, or a toast over the
 * list already shown.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.motan.client.activity3863.R;
import com.motan.client.bean.CatAndForumList;

class ForumListHandler extends Handler {
	final ForumListPage page;

	ForumListHandler(ForumListPage page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			page.showLoadingState();
			break;
		case 2:
			page.hideLoadingState();	
			if(page.forumList == null) {
				page.clickToRefreshView.setVisibility(View.VISIBLE);
				page.clickToRefreshText.setVisibility(View.VISIBLE);
				page.clickToRefreshText.setText(R.string.load_error_tv);
			} else {
				page.showShortToast(R.string.no_net_and_check);
			}
			
			page.updateRefreshTime();
			break;
		// Only a toast: the loading state and the pull header are left as they are.
		case 6:
			page.showShortToast(R.string.forum_list_load_error);
			break;
		case 3:
			page.updateRefreshTime();
			break;
		case 5:
			// msg.obj is expected to hold the error text to display.
			String message = (String)msg.obj;
			page.hideLoadingState();
			if(page.forumList == null) {
				page.clickToRefreshView.setVisibility(View.VISIBLE);
				page.clickToRefreshText.setVisibility(View.VISIBLE);
				page.clickToRefreshText.setText(message);
			} else {
				page.showShortToast(message);
			}
			break;
		case 4104:
			page.hideLoadingState();
			if(page.forumList == null) {
				page.clickToRefreshView.setVisibility(View.VISIBLE);
				page.clickToRefreshText.setVisibility(View.VISIBLE);
				page.clickToRefreshText.setText(R.string.no_plate_yet);
			} else {
				page.showShortToast(R.string.no_plate_yet);
			}
			
			page.updateRefreshTime();
			break;
		case 4:
			page.hideLoadingState();
			// refreshPending is set only by reloadForums, so only a pull-to-refresh result resets
			// the header and stamps the time here; a plain loadForums does not.
			if(page.refreshPending){
				page.updateRefreshTime();
				page.refreshPending = false;
			}
			page.forumListView.setVisibility(ExpandableListView.VISIBLE);
			page.forumList =(CatAndForumList)msg.obj;
			
			page.groupList=page.forumList.getGroup();
			page.childList=page.forumList.getChilds();
			
			page.forumAdapter = new ForumListAdapter(page.context,
					page.groupList,
					R.layout.group, 
					new String[] { "g" }, 
					new int[] { R.id.groupto },
					page.childList, 
					R.layout.child,
					new String[] { "title", "todayposts" }, 
					new int[] { R.id.childname, R.id.todayposts },
					page.forumListView
					);
			
			page.forumListView.setAdapter(page.forumAdapter);
			// Expands every group, so each group's rows show without a tap.
			for(int i=0;i<page.groupList.size();i++){
				page.forumListView.expandGroup(i);
			}
			break;
		}
	}
}
