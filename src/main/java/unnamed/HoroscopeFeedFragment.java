/*
 * Builds a feed screen whose list header stacks sections chosen by a JSON response: an
 * auto-scrolling ad gallery, an HTML text section and twelve star icons, with an article list
 * below. initView must run before any refresh, because the handlers and parseFeed use the views it
 * inflates. Ads reach adListBean before the feed is requested, and the gallery adapter and click
 * listener read them from there. parseFeed tears down and rebuilds the whole header on each
 * response, in the order the sections appear in the array.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.motan.client.activity.JokeActivity;
import com.motan.client.activity.SquareImgListActivity;
import com.motan.client.activity.StarFortuneActivity;
import com.motan.client.activity3863.R;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.AdListBean;
import com.motan.client.bean.MJTJBean;
import com.motan.client.bean.MRBXBean;
import com.motan.client.bean.WXDYBean;
import com.motan.client.bean.WeiXinDyItem;
import com.motan.client.view.AutoScrollGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HoroscopeFeedFragment extends BaseActivityHelper
{
    private View rootView = null;

    /**
     * Id of the last parsed mrbx section, sent as the jokeId extra when the text section is
     * tapped. It stays null until such a section is parsed.
     */
    private String mrbxId = null;

    View horoscopeView1, horoscopeView2, xzysView;

    View mrbxView = null;
    View mjtjView = null;

    TextView mrbxContent = null;

    TextView jokeTitle = null;
    View picPromptBg = null;

    TextView picPrompt = null;
    TextView jokeText = null;
    AutoScrollGallery gallery = null;
    AdGalleryAdapter adapter;
    private RadioGroup pointGroup;

    TextView headerText = null;
    ImageView ariesIcon = null, taurusIcon = null, geminiIcon = null, cancerIcon = null,
            leoIcon = null, virgoIcon = null, libraIcon = null, scorpioIcon = null,
            sagittariusIcon = null, capricornIcon = null, aquariusIcon = null, piscesIcon = null;


    TextView titleText3 = null;

    ListView listView = null;
    /**
     * Set by initDisplayMetrics. Every pixel size below, including dividers, gallery items and
     * icon cells, derives from this width and from density.
     */
    private int screenWidth = 0;
    private float density = 1.0f;
    /**
     * Last parsed mjtj section. openSquareList reads its child ids and does nothing while it is
     * null.
     */
    MJTJBean mjtjBean = null;


    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    LayoutInflater inflater = null;
    FeedAdapter feedAdapter = null;
    LinearLayout listHeader = null;
    View footerView = null;
    AdListBean adListBean;

    AdTask adTask = null;

    /**
     * Both handlers are created when the fragment is constructed, so they bind to that thread's
     * looper and run their callbacks there.
     */
    Handler fortuneHandler = new FortuneHandler(this);

    Handler adHandler = new AdHandler(this);


    /**
     * The key read from each JSON section, and the four mark values parseFeed matches. A section
     * with any other mark is skipped.
     */
    protected final String markTag = "mark";
    protected final String mjtjTag = "mjtj";
    protected final String xzysTag = "xzys";
    protected final String mrbxTag = "mrbx";
    protected final String dyTag = "dy";


    public HoroscopeFeedFragment()
    {
    }


    /**
     * Fixed-size params centered horizontally, used for dividers and gallery images.
     */
    private LinearLayout.LayoutParams createLayoutParams(int w, int h)
    {
        LinearLayout.LayoutParams headParam = new LinearLayout.LayoutParams(w, h);
        headParam.gravity = Gravity.CENTER_HORIZONTAL;
        return headParam;
    }

    /**
     * The section is added only when the ad list is non-empty. With no ads the gallery is hidden
     * and the section stays out of the header, even though the mjtj data passed parseFeed's check.
     */
    private void showMjtjSection(MJTJBean mjtjBean)
    {

        // adListBean must already be set, which AdHandler does before the feed is requested.
        // Gallery images come from the ad list, but the first caption comes from
        // mjtjBean.getMeng() when that list has one.
        if (adListBean.getData().size() >0)
        {
            listHeader.addView(mjtjView);
            gallery.getLayoutParams().height = getGalleryHeight();
            gallery.setVisibility(View.VISIBLE);
            // A new adapter is made on every parse, so the gallery always reflects the current ad
            // list.
            adapter = new AdGalleryAdapter(adListBean.getData());
            gallery.setAdapter(adapter);
            // This must follow setAdapter, because updatePointIndicator reads adapter.getItem for
            // the selected position.
            updatePointIndicator(adListBean.getData().size());
            List<MJTJBean.PrevItemBean> prevItemBeanList = mjtjBean.getMeng();
            if (prevItemBeanList != null && prevItemBeanList.size() > 0)
            {
                picPrompt.setText(prevItemBeanList.get(0).getTitle());
            }
            picPrompt.setVisibility(View.VISIBLE);
            gallery.setOnItemSelectedListener(adapter);
            gallery.setOnItemClickListener(itemClickListener);
            gallery.setFocusable(true);
        } else {
            gallery.setVisibility(View.GONE);
        }


    }



    /**
     * Renders the content as HTML and appends the view. A divider goes first only when earlier
     * sections exist, so the first section never gets one. Divider height is 10 dp in pixels;
     * density 3.0 gives 30 px.
     */
    private void showMrbxSection(MRBXBean bean)
    {
        mrbxContent.setText(Html.fromHtml(bean.getMrbx().getContent()));

        if (listHeader.getChildCount() > 0)
        {
            View divider = new View(context);
            divider.setLayoutParams(createLayoutParams(screenWidth, (int) (10 * density)));
            listHeader.addView(divider);
        }
        listHeader.addView(mrbxView);

    }

    /**
     * With a null child list the feed keeps whatever it holds, which parseFeed has already emptied
     * through clearFeed.
     */
    private void showDySection(WXDYBean wxdyBean)
    {
        if (wxdyBean.getChilds() != null)
        {
            feedAdapter.setItems(wxdyBean.getChilds());
        }
    }

    /**
     * screenWidth is the full display width in pixels. No margin is subtracted from it.
     */
    private void initDisplayMetrics()
    {
        this.density = context.getResources().getDisplayMetrics().density;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int margin = (int) (20 * density);
        screenWidth = widthPixels;
    }


    /**
     * 更新下面的滚动按钮
     *
     * @param count 滚动图片的数量
     */
    private void updatePointIndicator(int count)
    {
        // Old dots and the old selection are cleared first, so repeated parses do not pile up
        // buttons.
        pointGroup.removeAllViews();
        pointGroup.clearCheck();
        if (count > 0)
        {
            pointGroup.setVisibility(View.VISIBLE);
            // After the loop, the dot at the gallery's selected position modulo count is checked.
            // With 3 ads and selected position 4, dot 1 lights.
            for (int i = 0; i < count; i++)
            {
                RadioButton radioButton = (RadioButton) LayoutInflater.from(context)
                        .inflate(R.layout.recommend_title_point, null);
                // Each dot's id equals its index, so the dot for ad i is child i.
                radioButton.setId(i);
                radioButton.setHeight(context.getResources()
                        .getDimensionPixelSize(R.dimen.recommend_rb_w));
                pointGroup.addView(radioButton);
            }
            ((RadioButton) pointGroup.getChildAt(gallery.getSelectedItemPosition() % count))
                    .setChecked(true);
            AdBean adBean = (AdBean) adapter.getItem(gallery.getSelectedItemPosition());
        }
        else
        {
            pointGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies the gallery with an endless strip over the ads and keeps the dots and caption in
     * step with the selection. getCount reports Integer.MAX_VALUE so the gallery can keep
     * scrolling. Each position maps to an ad by modulo: with 3 ads, position 7 shows ad 1.
     */
    class AdGalleryAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener
    {
        final HoroscopeFeedFragment fragment = HoroscopeFeedFragment.this;
        List<AdBean> ads = null;
        int itemHeight = 0;


        public AdGalleryAdapter(List<AdBean> ads)
        {
            this.ads = ads;
            // Item height is three fifths of the width, so a 1080 px wide screen gives 648 px.
            this.itemHeight = (int) (screenWidth * 3 / 5.0f);
        }

        public int getAdCount()
        {
            // Returns 0 for a null list so callers can test it before dividing by the size.
            return ads == null ? 0 : ads.size();
        }

        @Override
        public int getCount()
        {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position)
        {
            // Every position wraps onto the ad list with modulo.
            return ads.get(position % ads.size());
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Holder pattern: a recycled view keeps its ImageView in its tag, so it is not looked
            // up again.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.plaza_mjtj_preview_layout, null);
                convertView.setLayoutParams(new Gallery.LayoutParams(screenWidth, itemHeight));
                holder.image = (ImageView) convertView
                        .findViewById(R.id.mjtj_preview_imageView1);
                holder.image.setLayoutParams(
                        createLayoutParams(screenWidth, itemHeight));
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // The placeholder is reset first, so a recycled view never keeps showing the previous
            // ad's image while the new one loads.
            holder.image.setImageResource(R.drawable.ad_53);

            if (ads.size() != 0)
            {
                final AdBean ad = ads.get(position % ads.size());
                String url = ad.getImgUrl();

                if (url != null && url.length() > 0)
                {
                    // The key is the image URL followed by "_" and the position, for example
                    // ending in "_7" for position 7. Two positions showing the same ad therefore
                    // get different tags.
                    String key = url + "_" + position;
                    holder.image.setTag(key);
                    Bitmap bitmap = imageLoader.loadBitmap(key, url, ImageLoaderConfig.ImageType.TYPE_1, "_mjtj", 0, 0, 0, true,
                            new AdImageCallback(this));
                    // A non-null return means the bitmap was ready at once. Otherwise
                    // AdImageCallback sets it when loading finishes.
                    if (bitmap != null)
                    {
                        holder.image.setImageBitmap(bitmap);
                    }
                }
            }
            return convertView;
        }

        class ViewHolder
        {
            ImageView image;
        }

        /**
         * Moves the checked dot to the selected position modulo the ad count and replaces the
         * caption with that ad's title. The caption set from getMeng in showMjtjSection therefore
         * lasts only until the first selection event.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if (adapter.getAdCount() != 0)
            {
                ((RadioButton) pointGroup.getChildAt(
                        gallery.getSelectedItemPosition() % adapter.getAdCount()))
                        .setChecked(true);
                picPrompt.setText(ads.get(position % ads.size()).getAdTitle());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }


    /**
     * Side length of each star icon cell: one sixth of the width, or 180 px on a 1080 px screen.
     */
    private int getItemSize()
    {
        return screenWidth / 6;
    }


    /**
     * Sixty percent of the screen width as reported by DisplayUtil, for example 648 px for 1080
     * px. This equals the adapter's item height of three fifths.
     */
    private int getGalleryHeight()
    {

        return (int) (DisplayUtil.getScreenWidth(activity) * 0.6f);
    }
    private void removeMjtjSection()
    {
        listHeader.removeView(mjtjView);
    }

    private void removeMrbxSection()
    {
        listHeader.removeView(mrbxView);
    }

    /**
     * Follows the same divider rule as showMrbxSection. The section has no data of its own, so the
     * view inflated in initView is re-added as it is.
     */
    private void addXzysSection()
    {

        if (listHeader.getChildCount() > 0)
        {
            View divider = new View(context);
            divider.setLayoutParams(createLayoutParams(screenWidth, (int) (10 * density)));
            listHeader.addView(divider);
        }
        listHeader.addView(xzysView);
    }

    private void removeXzysSection()
    {
        listHeader.removeView(xzysView);
    }

    /**
     * Empties the article list so a new response never appends to old items.
     */
    private void clearFeed()
    {
        feedAdapter.setItems(null);
    }


    /**
     * Created during field initialization, so it exists before showMjtjSection attaches it to the
     * gallery.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdClickListener(this);

    /**
     * 打开图片列表
     */
    private void openSquareList()
    {
        // Does nothing until an mjtj section with children has been parsed. Each child id goes
        // into an extra keyed by its mark plus "_id". A repeated mark overwrites the earlier
        // extra, so the last child wins. optionId is the selected gallery position modulo 2, which
        // is always 0 or 1 whatever the ad count.
        if (mjtjBean != null)
        {
            Intent intent = new Intent(context, SquareImgListActivity.class);
            final List<MJTJBean.ItemBean> itemList = mjtjBean.getChilds();

            if (itemList != null && itemList.size() > 0)
            {

                for (MJTJBean.ItemBean item : itemList)
                {
                    intent.putExtra(item.getMark() + "_id", item.getId());
                }
                intent.putExtra("optionId",
                        gallery.getSelectedItemPosition() % 2);
                activity.startActivity(intent);

                overrideLeftAnimation();
            }
        }
    }


    /**
     * The id goes out as the startId extra. onClick passes 0 to 11 in the order aries, taurus,
     * gemini, cancer, leo, virgo, libra, scorpio, sagittarius, capricorn, aquarius, pisces.
     */
    public void openStarFortune(int id)
    {
        Intent intent = new Intent(context, StarFortuneActivity.class);
        intent.putExtra("startId", id);
        activity.startActivity(intent);
        overrideLeftAnimation();
    }


    /**
     * 初始化控件
     */
    @SuppressWarnings({"deprecation", "static-access"})
    public void initView(Context context, View view)
    {
        // attachContext must come first, because initDisplayMetrics and all the inflation below
        // read context.
        super.attachContext(context);
        this.rootView = view;
        initDisplayMetrics();
        loadLayout = (LinearLayout) this.rootView
                .findViewById(R.id.plaza_load_data_view);
        loadProgress = (ProgressBar) this.rootView.findViewById(
                R.id.plaza_load_data_progressBar);
        loadText = (TextView) this.rootView
                .findViewById(R.id.plaza_load_data_textView);
        loadLayout.setOnClickListener(this);
        // The retry view stays disabled until FortuneHandler handles a message, so taps cannot
        // start a refresh before then.
        loadLayout.setEnabled(false);

        listView = (ListView) this.rootView
                .findViewById(R.id.weixin_reads_res_listview);
        // 增加一个footview
        TextView tv = new TextView(this.context);
        // A one-pixel-high footer row sits after the articles.
        tv.setLayoutParams(new AbsListView.LayoutParams(screenWidth, 1));
        listView.addFooterView(tv);
        // A vertical container added as the single list header. parseFeed fills it, in JSON order,
        // with the section views inflated below.
        listHeader = new LinearLayout(this.context);
        listHeader.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(listHeader);
        int size = getItemSize();
        inflater = LayoutInflater.from(this.context);




        mjtjView = inflater.inflate(R.layout.community_read_mjtj_layout, null);
        mjtjView.setOnClickListener(this);
        // The section's height is set to the gallery height so the whole block matches the
        // gallery.
        mjtjView.setLayoutParams(new AbsListView.LayoutParams(screenWidth,getGalleryHeight()));
        gallery = (AutoScrollGallery) mjtjView.findViewById(R.id.joy_pic_imageView);
        picPromptBg = mjtjView.findViewById(R.id.joy_pic_prompt_bg);
        picPrompt = (TextView) mjtjView.findViewById(R.id.joy_pic_prompt);
        pointGroup = (RadioGroup) mjtjView.findViewById(R.id.ad_title_point);

        // The gallery stays unfocusable until showMjtjSection has given it an adapter and
        // listeners.
        gallery.setFocusable(false);
        picPrompt.setOnClickListener(this);


        mrbxView = inflater.inflate(R.layout.community_read_mrbx_layout, null);
        mrbxView.setOnClickListener(this);
        mrbxContent = (TextView) mrbxView.findViewById(R.id.plaza_joy_content_tv);

        // 星座运势
        xzysView = inflater.inflate(R.layout.community_read_xzys_layout, null);
        horoscopeView1 = xzysView.findViewById(R.id.horoscope_1);
        horoscopeView2 = xzysView.findViewById(R.id.horoscope_2);
        // One params instance with sides of getItemSize is shared by all twelve icons.
        LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                size, size);

        ariesIcon = (ImageView) xzysView.findViewById(R.id.horoscope_aries);
        ariesIcon.setOnClickListener(this);
        ariesIcon.setLayoutParams(starParams);

        taurusIcon = (ImageView) xzysView.findViewById(R.id.horoscope_taurus);
        taurusIcon.setOnClickListener(this);
        taurusIcon.setLayoutParams(starParams);

        scorpioIcon = (ImageView) xzysView.findViewById(R.id.horoscope_scorpio);
        scorpioIcon.setOnClickListener(this);
        scorpioIcon.setLayoutParams(starParams);

        aquariusIcon = (ImageView) xzysView.findViewById(R.id.horoscope_aquarius);
        aquariusIcon.setOnClickListener(this);
        aquariusIcon.setLayoutParams(starParams);

        cancerIcon = (ImageView) xzysView.findViewById(R.id.horoscope_cancer);
        cancerIcon.setOnClickListener(this);
        cancerIcon.setLayoutParams(starParams);

        capricornIcon = (ImageView) xzysView.findViewById(R.id.horoscope_capricoin);
        capricornIcon.setOnClickListener(this);
        capricornIcon.setLayoutParams(starParams);

        geminiIcon = (ImageView) xzysView.findViewById(R.id.horoscope_gemini);
        geminiIcon.setOnClickListener(this);
        geminiIcon.setLayoutParams(starParams);

        leoIcon = (ImageView) xzysView.findViewById(R.id.horoscope_leo);
        leoIcon.setOnClickListener(this);
        leoIcon.setLayoutParams(starParams);

        libraIcon = (ImageView) xzysView.findViewById(R.id.horoscope_libra);
        libraIcon.setOnClickListener(this);
        libraIcon.setLayoutParams(starParams);

        piscesIcon = (ImageView) xzysView.findViewById(R.id.horoscope_pisces);
        piscesIcon.setOnClickListener(this);
        piscesIcon.setLayoutParams(starParams);

        sagittariusIcon = (ImageView) xzysView.findViewById(R.id.horoscope_sagittrius);
        sagittariusIcon.setOnClickListener(this);
        sagittariusIcon.setLayoutParams(starParams);

        virgoIcon = (ImageView) xzysView.findViewById(R.id.horoscope_virgo);
        virgoIcon.setOnClickListener(this);
        virgoIcon.setLayoutParams(starParams);


        // The adapter starts with no items. showDySection fills it after each parse.
        feedAdapter = new FeedAdapter(this.context, null, listView);
        listView.setAdapter(feedAdapter);
        // Registers for theme changes, then applies the current theme once so the first display is
        // themed too.
        ThemeManager.getInstance(context).getThemeObservable().addObserver(this);
        onThemeChanged();

    }

    @Override
    public void onThemeChanged()
    {
        super.onThemeChanged();
    }


    /**
     * Chain: loadAds, then AdHandler stores the ads and calls requestFeed, then
     * FortuneHandler calls parseFeed. Ads therefore arrive before the feed is parsed.
     */
    public void refreshAll()
    {
        loadAds();
    }



    /**
     * A new AdTask is made on each call, and its result is delivered to fortuneHandler as codes 7,
     * 258 or 262.
     */
    public void requestFeed()
    {
        adTask = new AdTask(activity);
        adTask.request(fortuneHandler);
    }

    /**
     * The DataLoader singleton is initialized with the context on every call before loading. Its
     * result reaches adHandler, which acts only on code 4.
     */
    public void loadAds()
    {
        DataLoader loader = DataLoader.getInstance();
        loader.init(context);
        loader.load(adHandler);
    }


  //解析feed
  public boolean parseFeed(String result)
  {
    // dataCount counts the sections that were actually shown, and the return value depends on it.
    int dataCount = 0;// 几个栏目
    try
    {
      // The header is rebuilt from scratch. The remove calls and the feed reset come before
      // removeAllViews, which also drops the dividers added between sections.
      removeMjtjSection();
      removeMrbxSection();
      clearFeed();
      removeXzysSection();
      listHeader.removeAllViews();
      // The response must be a JSON array of objects, each carrying a mark key. A malformed
      // element throws and ends the loop, but sections already added stay on screen and still
      // count.
      JSONArray sections = new JSONArray(result);
      for (int i = 0; i < sections.length(); i++)
      {
        JSONObject section = sections.getJSONObject(i);
        String mark = section.getString(markTag);
        if (mjtjTag.equals(mark))
        {
          mjtjBean = JsonUtil.fromJson(section.toString(),
              MJTJBean.class);
          // The section is shown when either the jiong or the meng list is present, even if both
          // are empty.
          if (mjtjBean != null && (mjtjBean.getJiong() != null || mjtjBean.getMeng() != null))
          {
            showMjtjSection(mjtjBean);
            dataCount++;
          }
        }
        else if (mrbxTag.equals(mark))
        {
          MRBXBean mrbxBean = JsonUtil.fromJson(section.toString(),
              MRBXBean.class);
          if (mrbxBean != null && mrbxBean.getMrbx() != null)
          {
            mrbxId = mrbxBean.getId();
            showMrbxSection(mrbxBean);
            dataCount++;
          }
        }
        else if (xzysTag.equals(mark))
        {
          addXzysSection();
          dataCount++;
        }
        else if (dyTag.equals(mark))
        {
          WXDYBean wxdyBean = JsonUtil.fromJson(section.toString(),
              WXDYBean.class);
          if (wxdyBean != null)
          {
                  //判断文章是否被阅读过
            List<WeiXinDyItem> items = wxdyBean.getChilds();
            List<WeiXinDyItem> childList = new ArrayList<WeiXinDyItem>();

            // Each article is flagged read when the cache holds a record for its source URL, so
            // the list can style read and unread items differently.
            for (int k = 0; k < items.size(); k++)
            {
              WeiXinDyItem item = items.get(k);
              if (CacheManager.findReadRecord(context, item.getContent().getSourceurl()) != null)
              {
                item.getContent().setIsRead(true);
              }
              else
              {
                item.getContent().setIsRead(false);

              }
              childList.add(item);
            }
            wxdyBean.setChilds(childList);
            showDySection(wxdyBean);
            dataCount++;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Returns true when at least one section was shown. An array holding only unknown marks
    // returns false.
    return dataCount > 0;
  }



    @Override
    public void onClick(View v)
    {
        // super.onClick runs after every case, so the base class still handles every click.
        switch (v.getId())
        {
            case R.id.plaza_load_data_view:
            {
                // Starts the ad-then-feed chain and shows the loading state. Disabling the retry
                // view stops repeated taps from starting parallel loads until FortuneHandler
                // re-enables it.
                refreshAll();
                showLoadingState();
                loadLayout.setEnabled(false);
                break;
            }
            case R.id.plaza_joy_pic_layout:
            case R.id.joy_pic_prompt:
            {
                openSquareList();
                break;
            }

            case R.id.plaza_joy_text_layout:
            {
                Intent intent = new Intent(context, JokeActivity.class);
                // mrbxId is null if no mrbx section has been parsed.
                intent.putExtra("jokeId", mrbxId);
                activity.startActivity(intent);
                overrideLeftAnimation();
                break;
            }

            // Each star icon opens the fortune screen with its fixed index from 0 to 11.
            case R.id.horoscope_aries:
                openStarFortune(0);
                break;
            case R.id.horoscope_taurus:
                openStarFortune(1);
                break;
            case R.id.horoscope_gemini:
                openStarFortune(2);
                break;
            case R.id.horoscope_cancer:
                openStarFortune(3);
                break;
            case R.id.horoscope_leo:
                openStarFortune(4);
                break;
            case R.id.horoscope_virgo:
                openStarFortune(5);
                break;
            case R.id.horoscope_libra:
                openStarFortune(6);
                break;
            case R.id.horoscope_scorpio:
                openStarFortune(7);
                break;
            case R.id.horoscope_sagittrius:
                openStarFortune(8);
                break;
            case R.id.horoscope_capricoin:
                openStarFortune(9);
                break;
            case R.id.horoscope_aquarius:
                openStarFortune(10);
                break;
            case R.id.horoscope_pisces:
                openStarFortune(11);
                break;


        }
        super.onClick(v);
    }



}
