/*
 * Receives a pushed thread's id and title.
 */
package unnamed;

/**
 * 收到推送的帖子（帖子编号与标题）。
 */
public interface PushMessageListener {
	void onPushMessage(String threadId, String title);
}
