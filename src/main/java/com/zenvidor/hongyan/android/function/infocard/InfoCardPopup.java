/*
 * A PopupWindow that shows a list of card modules in a RecyclerView, with a small arrow pointing
 * at an anchor view, and places itself above or below the anchor depending on room. The
 * constructor inflates the layout and wires the adapter. Subclasses call addModule in their
 * constructors, and callers call build to push the collected modules into the adapter. Then
 * showAsDropDown measures, picks the arrow side, positions the window and, once it is laid out,
 * shifts the arrow under the anchor's centre. Modules receive the popup itself, so they can read
 * getContext and the extras stored with putExtra.
 */
package com.zenvidor.hongyan.android.function.infocard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.infocard.module.BaseModule;
import com.zenvidor.hongyan.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class InfoCardPopup extends PopupWindow {

  private Context context;
  private List<BaseModule> modules;
  private CardAdapter adapter;
  /**
   * Free-form values set through putExtra and read back with getExtra; a second put for the same
   * key replaces the first value.
   */
  private Map<String, Object> extras;

  private RecyclerView recyclerView;
  private TriangleView topTriangle;
  private TriangleView bottomTriangle;
  private LinearLayout container;

  private int offsetY = 0;
  private int offsetX = 0;

  /**
   * initView runs here, so getSpanCount and getPopupWidth are called before any subclass
   * constructor body; overrides may rely only on what this constructor has already set, such as
   * the context.
   */
  public InfoCardPopup(Context context) {
    super(context);
    this.context = context;
    this.modules = new ArrayList<>();
    this.adapter = new CardAdapter(context);
    this.extras = new HashMap<>();
    initView();
  }

  private void initView() {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View view = inflater.inflate(R.layout.popup_info_card_base, null);
    this.container = (LinearLayout) view.findViewById(R.id.ll_container);
    this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_card);
    this.topTriangle = (TriangleView) view.findViewById(R.id.triangleView_top);
    this.bottomTriangle = (TriangleView) view.findViewById(R.id.triangleView_bottom);

    StaggeredGridLayoutManager gridLayoutManager =
        new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL);

    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.setNestedScrollingEnabled(false);

    // Below API level M the window height is made to wrap its content; the width argument 0 keeps
    // the explicit width given to setWidth below.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      setWindowLayoutMode(0, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    setContentView(view);

    setWidth(getPopupWidth());

    setOutsideTouchable(true);
    // Touches outside the window dismiss it and are consumed; every other touch is passed on to
    // the content.
    setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
          dismiss();
          return true;
        }
        return false;
      }
    });

    // A fully transparent background drawable, so only the card layout itself is visible.
    setBackgroundDrawable(new ColorDrawable(0));
  }

  private void loadModules() {
    // Appends to whatever the adapter already holds, so each build call adds the whole module list
    // again.
    adapter.addModules(modules);
  }

  public abstract int getSpanCount();

  public abstract int getPopupWidth();

  private void showAnchored(final View anchor) {
    // Both specs are UNSPECIFIED with size 0, so the views below report their natural size.
    int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int location[] = new int[2];
    anchor.getLocationOnScreen(location);
    final int anchorX = location[0];
    final int anchorY = location[1];
    final int anchorRight = anchor.getWidth() + anchorX;
    final int anchorBottom = anchorY + anchor.getHeight();

    WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display d = w.getDefaultDisplay();
    int screenWidth = d.getWidth();
    final int screenHeight = d.getHeight();

    final int paddingLeft = container.getPaddingLeft();
    final int paddingRight = container.getPaddingRight();

    container.measure(width, height);
    recyclerView.measure(width, height);

    int contentWidth = recyclerView.getMeasuredWidth();
    int contentHeight = recyclerView.getMeasuredHeight();
    final int windowWidth = contentWidth + paddingLeft + paddingRight;
    final int anchorWidth = anchorRight - anchorX;

    topTriangle.measure(width, height);
    final int arrowWidth = topTriangle.getMeasuredWidth();
    final int arrowHeight = topTriangle.getMeasuredHeight();
    // The container height covers the arrows and the list, and decides whether the window fits
    // below the anchor.
    final int windowHeight = container.getMeasuredHeight();

    // Pins the list to the height just measured while letting it fill the width.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
    recyclerView.setLayoutParams(params);

    // If hanging the window below the anchor would reach the screen bottom, the bottom arrow is
    // shown instead of the top one; e.g. anchorBottom 1700 with windowHeight 300 on a 1920 screen
    // gives 2000 ≥ 1920, so the bottom arrow is used.
    if (anchorBottom + windowHeight >= screenHeight) {
      topTriangle.setVisibility(View.GONE);
      bottomTriangle.setVisibility(View.VISIBLE);
      offsetY = -windowHeight - anchor.getHeight();
    } else {
      topTriangle.setVisibility(View.VISIBLE);
      bottomTriangle.setVisibility(View.GONE);
    }

    // Runs after the window is shown and laid out, when the content view's screen position is
    // known, and sets the visible arrow's left margin so its centre lines up with the target
    // centre.
    getContentView().post(new Runnable() {
      @Override
      public void run() {
        final int computeLocation[] = new int[2];
        getContentView().getLocationOnScreen(computeLocation);
        final int computeX = computeLocation[0];
        final int computeWindowCenter;
        final int computeTempWidth;

        // For an anchor wider than the popup, the arrow goes to the popup's middle; otherwise it
        // targets the anchor centre relative to the popup's left edge. Example: anchorX 100,
        // anchorRight 200, computeX 100, paddingLeft 10, arrowWidth 20 gives centre 150 and margin
        // 150 - 100 - 10 - 10 = 30.
        if (anchorWidth > getPopupWidth()) {
          computeWindowCenter = getPopupWidth() / 2;
          computeTempWidth = computeWindowCenter - paddingLeft - arrowWidth / 2;
        } else {
          computeWindowCenter = (anchorX + anchorRight) / 2;
          computeTempWidth = computeWindowCenter - computeX - paddingLeft - arrowWidth / 2;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(computeTempWidth, 0, 0, 0);

        if (anchorBottom + windowHeight >= screenHeight) {
          bottomTriangle.setLayoutParams(params);
        } else {
          topTriangle.setLayoutParams(params);
        }
        // Re-applies the shown window so the new arrow margin takes effect.
        update();
      }
    });

    // 重新计算弹出窗口的位置
    int location2[] = computeLocation(anchor, container);
    showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location2[0], location2[1]);
  }

  /**
   * Returns the screen x,y for the window's top-left corner, always left-aligned with the anchor.
   * The window goes just below the anchor, or directly above it when the height left under the
   * anchor is less than the window height. Example: anchor at y 1500, height 100, window 400,
   * screen 1920 gives 1920 - 1600 = 320 < 400, so y = 1500 - 400 = 1100.
   */
  private int[] computeLocation(View anchor, View container) {
    int location2[] = new int[2];
    final int location[] = new int[2];
    anchor.getLocationOnScreen(location);
    final int anchorBottom = location[1] + anchor.getHeight();
    // The screen height here comes from DensityUtils, not from the display read in showAnchored.
    final int screenHeight = DensityUtils.screenHeight;

    // measure(0, 0) passes two UNSPECIFIED specs of size 0, matching the measurement in
    // showAnchored.
    container.measure(0, 0);
    final int windowHeight = container.getMeasuredHeight();

    if (screenHeight - anchorBottom < windowHeight) {
      // 直接在View的上方显示
      location2[0] = location[0];
      location2[1] = location[1] - windowHeight;
    } else {
      //直接在View的下方显示
      location2[0] = location[0];
      location2[1] = location[1] + anchor.getHeight();
    }
    return location2;
  }

  /**
   * Only collects the module; nothing reaches the adapter until build.
   */
  public InfoCardPopup addModule(BaseModule cardModule) {
    modules.add(cardModule);
    return this;
  }

  /**
   * Redraws the current items without adding any.
   */
  public void refresh() {
    recyclerView.getAdapter().notifyDataSetChanged();
  }

  @Override
  public void showAsDropDown(View anchor) {
    showAnchored(anchor);
  }

  @Override
  public void showAtLocation(View parent, int gravity, int x, int y) {
    super.showAtLocation(parent, gravity, x, y);
  }

  /**
   * Must run before the popup is shown, or the list has no items.
   */
  public InfoCardPopup build() {
    loadModules();
    return this;
  }

  public InfoCardPopup putExtra(String key, Object value) {
    if (extras.containsKey(key)) {
      extras.remove(key);
    }
    extras.put(key, value);
    return this;
  }

  public Object getExtra(String name) {
    return extras.get(name);
  }

  public Context getContext() {
    return context;
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }
}
