/*
 * Applies the results of a favorites load to a ForumListPage on this handler's looper thread,
 * switching on msg.what. A CatAndForumList in msg.obj becomes the page's forumList, groupList,
 * childList and adapter, the same fields ForumListHandler fills, so whichever tab loaded last
 * decides what child clicks read. Failure branches clear forumList, which decides whether a later
 * what 2 shows the click-to-refresh view or only a toast. What 16 starts login with request code
 * 203, and a successful result makes the page call switchToFavorites again.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.motan.client.activity3863.R;
import com.motan.client.bean.CatAndForumList;

class FavoriteListHandler extends Handler {
	final ForumListPage page;

	FavoriteListHandler(ForumListPage page) {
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
			// With no list loaded there is nothing to keep on screen, so the retry view and its
			// error text appear; otherwise the old list stays and only a toast shows.
			if(page.forumList == null) {
				page.clickToRefreshView.setVisibility(View.VISIBLE);
				page.clickToRefreshText.setVisibility(View.VISIBLE);
				page.clickToRefreshText.setText(R.string.load_error_tv);
			} else {
				page.showShortToast(R.string.no_net_and_check);
			}
			
			// Both branches reset the pull header to idle and stamp the update time.
			page.updateRefreshTime();
			break;
		case 3:
			page.updateRefreshTime();
			break;
		case 4:
			page.hideLoadingState();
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
			// Expands every group so all child rows show without a tap; an empty group list
			// expands nothing.
			for(int i=0;i<page.groupList.size();i++){
				page.forumListView.expandGroup(i);
			}
			break;
		case 5:
			page.hideLoadingState();
			page.forumList = null;
			page.showShortToast(R.string.no_net_and_check);
			break;
		case 8:
			page.hideLoadingState();
			String message = (String)msg.obj;
			
			page.showShortToast(message);
			page.forumList = null;
			break;
			
		case 6:
		case 7:
			page.hideLoadingState();
			page.forumList = null;
			page.showShortToast("没有收藏记录");
			break;
		
		case 16:
			page.hideLoadingState();
			page.showShortToast(R.string.login_tip);
			// 203 is the code handleActivityResult answers with switchToFavorites after a
			// successful login.
			page.startLoginForResult(203);
			page.forumList = null;
			page.forumListView.setVisibility(View.GONE);
			break;
		}
		
	}
}
