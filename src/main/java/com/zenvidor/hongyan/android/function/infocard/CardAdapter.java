/*
 * Feeds a RecyclerView from an ordered list of BaseModule cards, one item per module, and uses
 * each module's view type as the key for the module that builds its holder. addModules appends
 * modules and indexes them by type, and getItemViewType reports the type at a position.
 * onCreateViewHolder looks the module up by that type to inflate, initialise and wrap the view.
 * onBindViewHolder hands binding back to the module at that position.
 */
package com.zenvidor.hongyan.android.function.infocard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.function.infocard.module.BaseModule;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private LayoutInflater inflater;
  private List<BaseModule> modules = new ArrayList<>();
  /**
   * Keyed by view type; if two modules share a type, the one added later replaces the earlier
   * here, so holders for both positions are built by it.
   */
  private SparseArray<BaseModule> modulesById = new SparseArray<>();

  public CardAdapter(Context context) {
    this.context = context;
    this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    BaseModule cardModule = modulesById.get(viewType);

    // Types come only from getItemViewType, so a miss means no module was registered under this
    // type, and null is returned.
    if (cardModule == null) {
      Logger.log("missing cardModule");
    } else {
      View view = cardModule.createView(inflater);
      cardModule.initView(view);
      viewHolder = cardModule.createViewHolder(parent, view);
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder != null) {
      modules.get(position).bindViewHolder(holder, context, position);
    }
  }

  public void addModules(List<BaseModule> modules) {
    // Appends rather than replaces, so passing the same list again lists each module twice.
    this.modules.addAll(modules);

    for (int i = 0; i < modules.size(); i++) {
      this.modulesById.put(modules.get(i).getViewType(), modules.get(i));
    }

    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return modules.size();
  }

  @Override
  public int getItemViewType(int position) {
    return modules.get(position).getViewType();
  }
}
