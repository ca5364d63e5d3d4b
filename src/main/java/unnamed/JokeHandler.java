/*
 * Applies the first page of a joke load to a JokePage: what 1 shows loading, 2 shows the load
 * error, and 4 stores the page numbers and rows, builds a fresh adapter and attaches the scroll
 * listener that fetches later pages.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.JokeDataBean;

class JokeHandler extends Handler {
	final JokePage page;

	JokeHandler(JokePage page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			page.showLoadingState();
			break;
		case 2:
			page.showLoadError();
			break;
		case 4:
			page.hideLoadingState();
			JokeDataBean data = (JokeDataBean)msg.obj;
			// parseInt throws if either value is not numeric after trimming.
			page.currentPage = Integer.parseInt(data.getNowPage().trim());
			page.totalPages = Integer.parseInt(data.getTotalPage().trim());
			page.jokeData = data.getData();
			
			if(data != null && !"".equals(data.toString())){
				page.jokeAdapter = new JokeAdapter(page.context, page.jokeData);
				page.jokeList.setAdapter(page.jokeAdapter);
				page.jokeList.setOnScrollListener(page.new JokeScrollListener());
			}
			break;
		}
	}
}
