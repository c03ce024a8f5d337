/*
 * Shows the products as tappable cards below a logo header, with a white overlay that fades in as
 * the list scrolls. onCreate first replaces the cached products JSON with the bundled asset copy
 * when the asset's version is newer, copying its images. It then starts a background refresh from
 * the server, sizes everything from the screen, builds the header and calls resetState. resetState
 * rebuilds every card from the cached "products" JSON, and the refresh task calls it again when it
 * succeeds. A Runnable reposts itself every 10 ms while idle is false, keeping the overlay alpha
 * in step with the scroll position.
 */
package net.belnetro.mobileservices.services.product;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.belnetro.activity.LeftSlideActivity;
import net.belnetro.mobileservices.MobileServicesResources.DrawableResources;
import net.belnetro.mobileservices.MobileServicesResources.IdResources;
import net.belnetro.mobileservices.MobileServicesResources.LayoutResources;
import net.belnetro.mobileservices.MobileServicesResources.StringResources;
import net.belnetro.mobileservices.core.ApiClient;
import net.belnetro.mobileservices.core.AppSetup;
import net.belnetro.mobileservices.core.ProductCache;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.FileUtil;
import net.belnetro.util.JsonUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.TaskRunner;
import net.belnetro.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsPage extends LeftSlideActivity {

  /**
   * Asset path of the bundled products JSON, compared against the cached copy at start.
   */
  public static String productsJsonPath = "products/jsons/products.json";
  private int padding;
  private double scale;
  private int contentHeight;
  private int screenWidth;
  /**
   * Card count from the last resetState; the overlay uses it to estimate how much of the screen
   * the list fills.
   */
  private int productCount = 0;
  private int itemHeight = 0;
  private ScrollView scrollView;
  private Handler handler = new Handler();
  private LinearLayout overlay;

  /**
   * Needs padding, screenWidth, itemHeight and contentHeight from onCreate; removeAllViews drops
   * earlier cards so a second call does not duplicate them.
   */
  private void resetState() {
    ViewUtil.disableScrollBars(findViewById(IdResources.scroll));
    scrollView = (ScrollView) findViewById(IdResources.scroll);
    LinearLayout main = (LinearLayout) findViewById(IdResources.main);
    main.setPadding(0, 0, 0, padding);
    main.removeAllViews();

    // The first child is a spacer of contentHeight minus padding, which pushes the first card down
    // by about the header height.
    main.addView(ViewUtil.createSpacer(contentHeight - padding));
    try {
      JSONObject rootJson = ProductCache.loadJson("products");
      JSONArray productsJsonArray = rootJson.getJSONArray("list");
      productCount = productsJsonArray.length();
      for (int i = 0; i < productsJsonArray.length(); i++) {
        JSONObject product = productsJsonArray.getJSONObject(i);
        final String title = product.getString("title");
        final String url = product.getString("url");
        final String target = product.getString("target");
        Bitmap bitmap = ProductCache.loadImage(product.getString("image"), product.getString("imageMd5"));
        final String imageUrl = product.getString("image");
        final ProductItem item = new ProductItem(title, url, target, bitmap, imageUrl);

        LinearLayout productView = ViewUtil.createCenteredColumn(-1, -2);

        //padding top
        productView.addView(ViewUtil.createSpacer(padding));
        // Cards are the screen width less four paddings; the square icon side and the text box
        // height are itemHeight less two paddings.
        int width = screenWidth - 4 * padding;
        int height = itemHeight - 2 * padding;
        //main layout
        RelativeLayout layout = ViewUtil.createRelativeLayout(width, itemHeight);
        //card
        LinearLayout card = ViewUtil.createCenteredRow(width, itemHeight);
        card.setBackgroundResource(DrawableResources.ms_round_card);
        card.setPadding(3 * padding / 2, padding, 3 * padding / 2, padding);
        layout.addView(card);

        //text
        double textSize = AppContext.pxToDp(itemHeight) / 4.7;
        if (DeviceUtil.isTablet()) textSize *= 0.95;
        // width - height - 6 * padding leaves room for the icon, the 3 * padding spacer and the
        // card's 1.5 * padding on each side.
        TextView tview = ViewUtil.createTextView(item.title, width - height - 6 * padding, height, textSize, ViewUtil.getIranSansFont(), 0xFF455A64, Gravity.CENTER_VERTICAL + Gravity.RIGHT);
        card.addView(tview);
        card.addView(ViewUtil.createSpacer(3 * padding, padding));

        // Without a cached bitmap the card shows the empty placeholder, and queueImage receives
        // the image URL together with that view.
        if (item.bitmap == null) {
          ImageView iconView = ViewUtil.createImageView(DrawableResources.ms_empty, height, height, 0);
          ProductCache.queueImage(item.imageUrl, iconView);
          card.addView(iconView);
        } else {
          ImageView iconView = ViewUtil.createImageView(item.bitmap, height, height, 0);
          card.addView(iconView);
        }

        //foreground
        LinearLayout foreground = ViewUtil.createCenteredColumn(-1, itemHeight);
        ViewUtil.setPressedBackground(foreground, 0x00455A64, 0.13);
        layout.addView(foreground);
        foreground.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            startActivity(ProductIntents.createTargetIntent(item.target, item.url, item.title, ""));
          }
        });

        //bottom layout
        productView.addView(layout);
        //padding bottom
        productView.addView(ViewUtil.createSpacer(padding));
        productView.setBackgroundColor(0x00000000);

        //Add the item to the layout
        main.addView(productView);
      }

    } catch (Exception e) {
      MessageUtil.logWithTag("msLog", "" + e.toString());
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutResources.ms_products);

    //Load the json inside assets and check if we should use that instead of the stored one
    try {
      JSONObject currentJsonRoot = ProductCache.loadJson("products");
      JSONObject assetJsonRoot = JsonUtil.parseJson(FileUtil.readAsset(productsJsonPath));
      // The asset wins when the cache has no version or an older one; if loading, parsing or
      // copying throws, the error is only logged and the cached data stays in use.
      if (!currentJsonRoot.has("version") || currentJsonRoot.getInt("version") < assetJsonRoot.getInt("version")) {
        ProductCache.saveJson("products",assetJsonRoot);
        JSONArray products = assetJsonRoot.getJSONArray("list");
        for (int i = 0; i < products.length(); i++) {
          JSONObject product = products.getJSONObject(i);
          ProductCache.copyAssetImage(product.getString("image"));
        }
      }

    } catch (Exception e) {
      MessageUtil.logWithTag("msLog", "" + e.toString());
    }

    //Start an update for the products json file in background
    TaskRunner.execute(new ProductsUpdateTask());

    //calculate the real width and change settings for small,medium and large screens
    screenWidth = DeviceUtil.getScreenWidth();
    // Small screens in landscape use the shorter side, while medium and large screens use a fixed
    // 360dp or 430dp. Padding is then 1/70 of the width and itemHeight a sixth of it (0.9 of that
    // on tablets) plus two paddings, e.g. 1080px gives padding 15 and itemHeight 180 + 30 = 210.
    if (DeviceUtil.getScreenSizeName().equals("small") && DeviceUtil.isLandscape())
      screenWidth = DeviceUtil.getSmallestWidth();
    if (DeviceUtil.getScreenSizeName().equals("medium")) screenWidth = AppContext.dpToPx(360);
    if (DeviceUtil.getScreenSizeName().equals("large")) screenWidth = AppContext.dpToPx(430);

    //Calculate the padding
    padding = screenWidth / 70;

    //Calculate the height
    itemHeight = (int) ((screenWidth / 6) * (DeviceUtil.isTablet() ? 0.9 : 1)) + 2 * padding;

    // Header height starts at the smallest side and drops to 42/50 of it when the long-to-short
    // ratio is under 1.51. E.g. 1920x1200 (ratio 1.6) keeps 1200; 1280x1024 (ratio 1.25) gives
    // 1024 * 42 / 50 = 860.
    contentHeight = DeviceUtil.getSmallestWidth();
    if ((double) Math.max(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight()) / (double) DeviceUtil.getSmallestWidth() < 1.51)
      contentHeight = contentHeight * 42 / 50;

    // In landscape the header is limited further so that one card plus 10dp still fits on the
    // short side.
    if (DeviceUtil.isLandscape())
      contentHeight = Math.min(contentHeight * 7 / 8, DeviceUtil.getSmallestWidth() - itemHeight - AppContext.dpToPx(10));

    scale = AppSetup.getTextScale();

    LinearLayout logoLayout = (LinearLayout) findViewById(IdResources.logo);
    LinearLayout logoContent = ViewUtil.createCenteredColumn(screenWidth, contentHeight);

    logoLayout.addView(logoContent);

    // The logo is 46.5% of the width and half as tall as wide; e.g. 400px gives 186px, which
    // selects the small drawable.
    int logoWidth = screenWidth * 465 / 1000;
    int resId = DrawableResources.ms_belnetro;
    if (logoWidth <= 220)
      resId = DrawableResources.ms_belnetro_small;
    ImageView logo = ViewUtil.createImageView(resId, logoWidth, logoWidth / 2, 0);
    logoContent.addView(logo);
    int spaceHeight = (int) (AppContext.dpToPx(24) * scale);
    logoContent.addView(ViewUtil.createSpacer(spaceHeight));
    double textSize = 15 * scale;
    logoContent.addView(ViewUtil.createTextView(StringResources.ms_belnetro_slogan, screenWidth * 85 / 100, -2, textSize, ViewUtil.getIranSansFont(), 0xFFA1ADB2, Gravity.CENTER));

    //Overlay that fades in while the list is scrolled
    LinearLayout hideLayout = (LinearLayout) findViewById(IdResources.hide);
    overlay = (LinearLayout) ViewUtil.createColumn(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight(), 0);
    hideLayout.addView(overlay);
    resetState();
    // The loop starts only after resetState has set scrollView and productCount, both of which the
    // Runnable reads.
    handler.post(overlayUpdater);
  }

  private Runnable overlayUpdater = new Runnable() {
    @Override
    public void run() {
      if (!idle) {
        // emptyHeight is the screen height the cards do not cover. limit is the scroll distance
        // over which alpha rises from 0 to 255. E.g. contentHeight 1000, screenWidth 1000, screen
        // 1800, 5 cards of 200: emptyHeight 800, limit min(800, 200) = 200, and scrollY 100 gives
        // alpha 127.
        int emptyHeight = Math.max(DeviceUtil.getScreenHeight() - itemHeight * productCount, 0);
        int limit = Math.min(contentHeight - screenWidth / 5, Math.max(contentHeight - emptyHeight, 0));
        int value = Math.min(scrollView.getScrollY(), limit);
        int alpha = Math.max(0, value);
        alpha = (int) (alpha * 255.0 / limit);
        // Multiplying by 0x1000000 puts alpha in the top byte over white, e.g. 127 gives
        // 0x7FFFFFFF.
        overlay.setBackgroundColor(alpha * 0x1000000 + 0xFFFFFF);
        handler.postDelayed(overlayUpdater, 10);
      }
    }
  };

  /**
   * Fetches products.json off the main thread; onPostExecute runs on the main thread and rebuilds
   * the cards when the result is true.
   */
  private final class ProductsUpdateTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object... args) {
      return refreshProducts();
    }

    @Override
    protected void onPostExecute(final Object object) {
      // true means the fetch parsed, not that a newer version was saved, so the list is rebuilt
      // even when nothing changed.
      Boolean result = (Boolean) object;
      super.onPostExecute(result);
      if (result) resetState();
    }

    private Boolean refreshProducts() {
      try {
        JSONObject jsonRootObject = ProductCache.loadJson("products");
        int currentVersion = jsonRootObject.getInt("version");
        JSONObject newJsonRootObject = ApiClient.getApplicationJson("products.json", false);
        int newVersion = newJsonRootObject.getInt("version");
        // Only a strictly newer server version replaces the cache.
        if (newVersion > currentVersion)
          ProductCache.saveJson("products", newJsonRootObject);
        return true;
      } catch (JSONException e) {
        MessageUtil.logWithTag("msLog", "" + e.toString());
        return false;
      }
    }
  }

  /**
   * Holds one entry's fields so the click listener can capture them.
   */
  final class ProductItem {
    String title;
    String url;
    String target;
    Bitmap bitmap;
    String imageUrl;

    ProductItem(String title, String url, String target, Bitmap bitmap, String imageUrl) {
      this.title = title;
      this.url = url;
      this.target = target;
      this.bitmap = bitmap;
      this.imageUrl = imageUrl;
    }
  }
}
