/*
 * Drives a personal-center screen. It holds a four-page ViewPager (sent posts, saved, messages,
 * track) with a cursor image that slides under the selected tab, plus a login/sign-in button, an
 * avatar and unread marks. The constructor wires every view, sizes the cursor, builds the pager
 * and opens tab 0. Tab-label clicks and page swipes both go through selectTab, which animates the
 * cursor, syncs the pager and builds each page on its first visit. refreshUserState reads the
 * stored uid and sign-in time to set loginState, which decides what the login button opens. Login
 * (101) and sign-in (506) results come back through handleActivityResult and refresh that state
 * again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PersonalInfoActivity;
import com.motan.client.activity.SetActivity;
import com.motan.client.activity.SignActivity;
import com.motan.client.activity3863.R;
import com.motan.client.bean.NoticeNumBean;

import io.rong.app.RongBaseContext;
import io.rong.app.activity.MainActivity;

import java.util.ArrayList;

/**
 * context and activity are inherited from BaseActivityHelper; the constructor calls attachContext
 * before initViews, whose steps read both.
 */
public class PersonCenterView extends BaseActivityHelper {
    /**
     * Host callback for the message-tab unread dot; setUnreadVisible calls it on every call with
     * the new visibility, so the listener must not be null.
     */
    public interface LoginStateListener {
        void onUnreadChanged(boolean unread);
    }

    private LoginStateListener listener;

    /**
     * A quarter of the display width in pixels, set in initCursor; it is 0 until then.
     */
    private int tabWidth;

    /**
     * Routes swipes to selectTab, so swiping and tapping a tab label share one path (cursor
     * animation, lazy page load).
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    }

    View rootView = null;

    ImageView settingButton = null;

    ImageView userIcon = null;

    TextView userNameView = null;

    TextView switchBgView = null;

    TextView sentPostView = null;

    TextView saveView = null;

    TextView messageView = null;

    TextView trackView = null;

    ViewPager contentPager = null;

    ImageView cursorView = null;

    /**
     * Dot beside the message tab label, driven by setUnreadVisible; separate from unreadMark,
     * which follows UserManager's unread count.
     */
    private ImageView messageRightMark = null;

    /**
     * x position of tab 0's cursor; initCursor sets it to 0.
     */
    private int baseOffset = 0;

    /**
     * Cursor x positions for tabs 1-3. At field initialization tabWidth is still 0, so all three
     * are 0 until initCursor recomputes them. Example: a 1080 px display gives tabWidth 270 and
     * offsets 270, 540 and 810.
     */
    int offset1 = baseOffset * 2 + tabWidth;

    int offset2 = offset1 * 2;

    int offset3 = offset1 * 3;

    /**
     * Tab index (0-3) the cursor sits at; moveCursor updates it and uses it as the start of the
     * next animation.
     */
    int currentTab = 0;

    /**
     * Pages are created by selectTab the first time their tab is shown; null means the page has
     * not been built or loaded yet.
     */
    SentPostPage postPage = null;

    SavedPage savedPage = null;

    TrackPage trackPage = null;

    MessagePage messagePage = null;

    RelativeLayout postLayout;

    RelativeLayout savedLayout = null;

    RelativeLayout messageLayout;

    RelativeLayout trackLayout;

    Button loginButton = null;

    /**
     * Set only by updateLoginButton; onClick reads it to choose between the login screen and the
     * sign-in screen.
     */
    int loginState = 0; // 登录状态，0:未登录，1:未签到，2:已签到

    Button mochatButton;

    /**
     * Shown when UserManager.getUnreadCount() is positive; see updateUnreadMark.
     */
    ImageView unreadMark;

    /**
     * attachContext must come first, because initViews reads context and activity for cursor
     * sizing and layout inflation.
     */
    public PersonCenterView(Context context, View rootView, LoginStateListener listener) {
        super.attachContext(context);
        this.rootView = rootView;
        this.listener = listener;
        initViews();
    }

    /**
     * 切换标签
     *
     * @param page
     *            要切换到的标签页
     */
    private void moveCursor(int page) {
        // Target is already the current tab: no animation runs and currentTab stays the same.
        if (page == currentTab) {
            return;
        }
        // Each case starts at the current tab's offset and ends at the target's. For example, with
        // tabWidth 270, going from tab 1 to tab 3 slides from 270 to 810.
        Animation animation = null;
        switch (page) {
            // 切换第一页，需要从不同页面切换
            case 0:
                if (currentTab == 1) {
                    animation = new TranslateAnimation(offset1, 0, 0, 0);
                } else if (currentTab == 2) {
                    animation = new TranslateAnimation(offset2, 0, 0, 0);
                } else if (currentTab == 3) {
                    animation = new TranslateAnimation(offset3, 0, 0, 0);
                }
                break;
            // 切换第二页
            case 1:
                if (currentTab == 0) {
                    animation = new TranslateAnimation(baseOffset, offset1, 0, 0);
                } else if (currentTab == 2) {
                    animation = new TranslateAnimation(offset2, offset1, 0, 0);
                } else if (currentTab == 3) {
                    animation = new TranslateAnimation(offset3, offset1, 0, 0);
                }
                break;
            // 切换第三页
            case 2:
                if (currentTab == 0) {
                    animation = new TranslateAnimation(baseOffset, offset2, 0, 0);
                } else if (currentTab == 1) {
                    animation = new TranslateAnimation(offset1, offset2, 0, 0);
                } else if (currentTab == 3) {
                    animation = new TranslateAnimation(offset3, offset2, 0, 0);
                }
                break;
            // 切换第四页
            case 3:
                if (currentTab == 0) {
                    animation = new TranslateAnimation(baseOffset, offset3, 0, 0);
                } else if (currentTab == 1) {
                    animation = new TranslateAnimation(offset1, offset3, 0, 0);
                } else if (currentTab == 2) {
                    animation = new TranslateAnimation(offset2, offset3, 0, 0);
                }
                break;
        }
        // Recorded before the animation starts, so the next call animates from this tab.
        currentTab = page;
        // fillAfter only keeps the drawn cursor at the end position; the view's layout stays at
        // tab 0. That is why every animation starts from the old tab's offset and not from 0.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        cursorView.startAnimation(animation);
    }

    /**
     * 跳转到别的页面
     *
     * @param toActivity
     *            activity类
     */
    private void launchActivity(Class toActivity) {
        // Uses request code 101, which handleActivityResult treats as a return that needs
        // refreshUserState; context must be an Activity for the cast.
        Intent intent = new Intent(context, toActivity);
        ((Activity) context).startActivityForResult(intent, 101);
        /*
         * 添加左移入动画
		 */
        overrideLeftAnimation();
    }

    /**
     * 选择标签
     *
     * @param position
     *            标签位置
     */
    private void selectTab(int position) {
        // Moves the cursor first, then the pager, so a tab-label click moves both; a swipe arrives
        // here with the pager already on this page.
        moveCursor(position);
        contentPager.setCurrentItem(position);
        // Each page is built and loaded only on its first visit; later visits reuse it without
        // reloading.
        switch (position) {
            case 0:
                if (postPage == null) {
                    postPage = new SentPostPage();
                    postPage.init(context, postLayout);
                    postPage.loadData();
                }
                break;
            case 1:
                if (savedPage == null) {
                    savedPage = new SavedPage();
                    savedPage.init(context, savedLayout);
                    savedPage.loadData();
                }
                break;
            case 2:
                if (messagePage == null) {
                    messagePage = new MessagePage(context, messageLayout);
                    messagePage.loadData();
                }
                // Opening the message tab hides the unread dot and notifies the listener every
                // time, even when the page already exists.
                setUnreadVisible(false);
                break;
            case 3:
                if (trackPage == null) {
                    trackPage = new TrackPage();
                    trackPage.init(context, trackLayout);
                    trackPage.loadData();
                }
                break;
        }
    }

    /**
     * 初始化Viewpager
     */
    private void initPageAdapter() {
        // The order pages are added here must match tab indices 0-3 used by selectTab, moveCursor
        // and the tab-label clicks.
        ArrayList<View> pageList = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Sent and saved pages inflate the same layout as two separate instances.
        postLayout = (RelativeLayout) inflater.inflate(R.layout.my_post_thread_view, null);
        savedLayout = (RelativeLayout) inflater.inflate(R.layout.my_post_thread_view, null);
        messageLayout = (RelativeLayout) inflater.inflate(R.layout.person_center_mymessage_layout, null);
        trackLayout = (RelativeLayout) inflater.inflate(R.layout.main_person_center_track, null);

        pageList.add(postLayout);
        pageList.add(savedLayout);
        pageList.add(messageLayout);
        pageList.add(trackLayout);

        contentPager.setAdapter(new GuidePagerAdapter(pageList));
    }

    /**
     * 更新登录状态
     *
     * @param status
     *            0:未登录，1:没签到，2：已签到
     */
    private void updateLoginButton(int status) {
        // Stored before the switch so onClick sees the new state; a value other than 0-2 is stored
        // but changes no text.
        loginState = status;
        switch (status) {
            case 0:
                loginButton.setText(R.string.login);
                // Logged out: loadUserAvatar finds no uid and shows the default icon.
                loadUserAvatar();
                userNameView.setText("昵称");
                break;
            case 1:
                // States 1 and 2 only change the button label; refreshUserState sets the name and
                // avatar before calling here.
                loginButton.setText(R.string.use_sign);

                break;
            case 2:
                loginButton.setText(R.string.use_signed);

                break;
        }
    }

    /**
     * 初始化标签游标
     */
    private void initCursor() {
		/*
		 * 设置游标的宽度（屏幕宽度的四分之一）及各标签对应的偏移量
		 */
        RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
        // Cursor image width is a quarter of the display, one quarter per tab.
        cursorParams.width = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
        cursorView.setLayoutParams(cursorParams);

        tabWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        baseOffset = 0;
        // Tab n sits at n * (tabWidth + 2 * baseOffset); with baseOffset 0, the cursor steps one
        // quarter-screen per tab.
        offset1 = baseOffset * 2 + tabWidth;
        offset2 = offset1 * 2;
        offset3 = offset1 * 3;
        // The image matrix shifts the cursor bitmap by baseOffset; at 0 it stays in place.
        Matrix matrix = new Matrix();
        matrix.postTranslate(baseOffset, 0);
        cursorView.setImageMatrix(matrix);
    }

    /**
     * 处理接收结果
     *
     * @param resultCode
     *            返回码
     * @param requestCode
     *            请求码
     * @param data
     *            数据
     */
    public void handleActivityResult(int resultCode, int requestCode, Intent data, Handler uiHandler) {
        // The result code comes first in this method's parameters, unlike
        // Activity.onActivityResult. Only OK results for request 101 or 506 refresh user state;
        // anything else is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            refreshUserState();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 506) {
            refreshUserState();
        }
    }

    /**
     * 设置用户头像
     *
     * @param bitmap
     *            头像图片
     */
    public void setUserIcon(Bitmap bitmap) {
        // Scaled with 180 as the size argument before display. Every avatar path goes through
        // here: the default icon, a cached bitmap and the async callback.
        bitmap = BitmapUtils.scaleBitmap(context, bitmap, 180);
        userIcon.setImageBitmap(bitmap);
    }

    public void updateNotice(NoticeNumBean notice) {
        // A null notice leaves the unread dot as it is but still refreshes user state.
        if(notice != null) {
            int mypost = notice.getMypost();
            int pm = notice.getPm();
            // Any pending own-post or private-message count turns the dot on; for example mypost 0
            // and pm 2 shows it, and 0 and 0 hides it.
            if(mypost > 0 || pm > 0) {
                setUnreadVisible(true);
            } else {
                setUnreadVisible(false);
            }
        }
        refreshUserState();
    }

    public void setUnreadVisible(boolean visible) {
        if(visible) {
            messageRightMark.setVisibility(View.VISIBLE);
        } else {
            messageRightMark.setVisibility(View.GONE);
        }
        // The host is told on every call, including repeated calls with false.
        listener.onUnreadChanged(visible);
    }

    /**
     * 初始化控件及相应事件
     */
    public void initViews() {
        // Every clickable view routes to this object's onClick; all ids are looked up under
        // rootView, so rootView must contain each one.
        settingButton = (ImageView) rootView.findViewById(R.id.person_center_setting);
        settingButton.setOnClickListener(this);
        messageRightMark = (ImageView)rootView.findViewById(R.id.person_center_myMessage_right);
        userIcon = (ImageView) rootView.findViewById(R.id.person_center_user_icon);
        userIcon.setOnClickListener(this);
        userNameView = (TextView) rootView.findViewById(R.id.person_center_user_name);
        switchBgView = (TextView) rootView.findViewById(R.id.person_center_switch_bg);
        sentPostView = (TextView) rootView.findViewById(R.id.person_center_mySendedPost);
        sentPostView.setOnClickListener(this);
        saveView = (TextView) rootView.findViewById(R.id.person_center_mySave);
        saveView.setOnClickListener(this);
        messageView = (TextView) rootView.findViewById(R.id.person_center_myMessage);
        messageView.setOnClickListener(this);
        trackView = (TextView) rootView.findViewById(R.id.person_center_myTrack);
        trackView.setOnClickListener(this);
        contentPager = (ViewPager) rootView.findViewById(R.id.person_center_content_viewpager);
        contentPager.setOnPageChangeListener(new PageChangeListener());
        cursorView = (ImageView) rootView.findViewById(R.id.person_center_cursor);
        loginButton = (Button) rootView.findViewById(R.id.person_center_login_btn);
        loginButton.setOnClickListener(this);

        mochatButton = (Button)rootView.findViewById(R.id.btn_mochat);
        // With chat disabled the button is hidden, but it still gets the click listener; onClick
        // checks the flag again.
        if(!AppConfig.chatEnabled) {
            mochatButton.setVisibility(View.GONE);
        }
        mochatButton.setOnClickListener(this);
        unreadMark = (ImageView)rootView.findViewById(R.id.unread_msg_mark);

        // initPageAdapter must run before selectTab, because selectTab hands postLayout to the
        // first page. With currentTab 0, the cursor does not animate on this first call.
        initCursor();
        initPageAdapter();
        selectTab(currentTab);
        updateUnreadMark();
    }

    public void updateUnreadMark() {
        // Only whether the count is above zero matters.
        int unreadCount = UserManager.getUnreadCount();
        if(unreadCount > 0) {
            unreadMark.setVisibility(View.VISIBLE);
        } else {
            unreadMark.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新用户状态（登录后返回、签到后返回都会刷新）
     */
    public void refreshUserState() {
        // A non-empty uid counts as logged in: show the stored username and avatar, then work out
        // the sign-in state. Otherwise reset to state 0 and stop.
        String uid = PrefsUtil.getUid(context);
        if (uid != null && !"".equals(uid)) { //读取当前用户的“是否签到”
            userNameView.setText(PrefsUtil.getUserInfo(context).getUsername());
            loadUserAvatar();
        } else {
            updateLoginButton(0);
            return;
        }
        // The last sign-in time is stored in preferences with the username as key; an empty value
        // leads to state 1.
        String time = PrefsUtil.getString(context, PrefsUtil.getUserInfo(context).getUsername());
        if (!"".equals(time)) { //如果有签到时间（说明签过到）
            if (SignChecker.isSignedToday(time)) //如果签到时间符合规则，就说明签过到了
            {
                updateLoginButton(2);
            } else {
                updateLoginButton(1); //没签过到，并更新签到按钮的状态
            }
        } else {
            updateLoginButton(1);
        }
    }

    public void loadUserAvatar() {
        // The default icon is set first in every case, so a slow or failed load still leaves an
        // image.
        Bitmap defaultIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.default_user_icon)).getBitmap();
        String uid = PrefsUtil.getUid(context);
        if (uid == null || "".equals(uid)) {
            setUserIcon(defaultIcon);
        } else {
            setUserIcon(defaultIcon);
            String avatarUrl = PrefsUtil.getString(context, "userinfo_avtUrl");
            // With an empty stored avatar URL, the default icon stays.
            if (!"".equals(avatarUrl)) {
                //读取缓存或下载
                ImageLoader2 imageLoader = ImageLoader2.getInstance();
                imageLoader.init(context);
                // The URL is passed as both key and address. A non-null return is shown at once;
                // AvatarLoadCallback hands any later-loaded bitmap to setUserIcon.
                Bitmap avatar = imageLoader.loadBitmap(avatarUrl, avatarUrl, ImageLoaderConfig.ImageType.TYPE_0, null, 0, 0, 0, false, new AvatarLoadCallback(this));
                //设置头像（文件缓存中读取、也许没有）
                if (avatar != null) {
                    setUserIcon(avatar);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Base-class click handling runs first for every view.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_mochat:
                if(!AppConfig.chatEnabled) {  //未启用聊天功能
                    mochatButton.setVisibility(View.GONE);
                    break;
                }
                //启用了聊天功能
                if(!AppConfig.chatEnabled || "".equals(PrefsUtil.getUid(context))) {    //未登录
                    // With an empty uid, the user is logged out and login opens with request 101,
                    // so a successful return refreshes state.
                    UserManager.getInstance().logout(context);
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((Activity) context).startActivityForResult(intent, 101);
                    overrideLeftAnimation();
                } else {
                    String imName = PrefsUtil.getImValue(context, "im_name");
                    String imToken = PrefsUtil.getImValue(context, "im_token");
                    String token = PrefsUtil.getImValue(context, "ry_token");
                    // All three IM values are required; if any is empty, the stored IM info is
                    // cleared and the user is sent to login again.
                    if(TextUtils.isEmpty(imName) || TextUtils.isEmpty(imToken) || TextUtils.isEmpty(token)) {   //IM登录信息无效
                        PrefsUtil.clearImInfo(context);

                        Intent intent = new Intent(context, LoginActivity.class);
                        ((Activity) context).startActivityForResult(intent, 101);
                        overrideLeftAnimation();
                    } else {

                        // Connects only if not already connected, then starts the IM info service
                        // and opens the chat main screen without waiting for the connection.
                        if (!UserManager.getInstance().isConnected()) {
                            super.showShortToast("连接服务器...");
                            RongBaseContext.getInstance().connect(activity, token);
                        }

                        activity.startService(new Intent(activity, IMInfoService.class));

                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                    }


                }
                break;
            case R.id.person_center_setting:
                launchActivity(SetActivity.class);
                break;
            case R.id.person_center_user_icon:
                // The profile screen opens without a request code, so returning from it does not
                // run refreshUserState.
                Intent intent = new Intent(context, PersonalInfoActivity.class);
                ((Activity) context).startActivity(intent);
                overrideLeftAnimation();
                break;
            case R.id.person_center_login_btn:
                // loginState chooses the action: 0 opens login (101); 1 and 2 open sign-in (506).
                switch (loginState) {
                    case 0: //未登录状态(昵称:登录)
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        ((Activity) context).startActivityForResult(loginIntent, 101);
                        overrideLeftAnimation();
                        break;
                    case 1: //未签到状态(昵称:立即签到)
                    case 2: //签到状态(昵称:今日已签)
                        // uid is checked again at click time; without one, a login hint toast is
                        // shown instead of the sign-in screen.
                        String uid = PrefsUtil.getUid(context);
                        if (uid == null || "".equals(uid)) { //未登录，提示要先登录
                            showShortToast(R.string.login_tip);
                        } else {
                            Intent signIntent = new Intent(context, SignActivity.class);
                            ((Activity) context).startActivityForResult(signIntent, 506);
                            overrideLeftAnimation();
                        }
                        break;
                }
                break;
            // Tab labels select pages 0-3 in the same order the pager holds them.
            case R.id.person_center_mySendedPost:
                selectTab(0);
                break;
            case R.id.person_center_mySave:
                selectTab(1);
                break;
            case R.id.person_center_myMessage:
                selectTab(2);
                break;
            case R.id.person_center_myTrack:
                selectTab(3);
                break;
        }
    }
}
