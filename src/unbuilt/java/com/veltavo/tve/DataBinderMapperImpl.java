package com.veltavo.tve;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.veltavo.tve.databinding.DialogItemInfoBinding2;
import com.veltavo.tve.databinding.FragmentSettingsBinding2;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps layout resource ids to view binding classes for the data binding framework. The static
 * table turns each supported layout id into a small local code. getDataBinder switches on that
 * code and checks the root view's tag before constructing the binding. collectDependencies adds
 * the base adapters mapper so that it is consulted as well.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  public static final SparseIntArray layoutIds = new SparseIntArray(2);

  static {
    layoutIds.put(com.veltavo.scigo.R.layout.dialog_item_info, 1);
    layoutIds.put(com.veltavo.scigo.R.layout.fragment_settings, 2);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown layout id, so any layout not in the table falls
    // through to null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new java.lang.RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match exactly. A view with any other non-null tag throws instead of
          // returning null.
          if ("layout/dialog_item_info_0".equals(tag)) {
            return new DialogItemInfoBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_item_info is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new java.lang.RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
