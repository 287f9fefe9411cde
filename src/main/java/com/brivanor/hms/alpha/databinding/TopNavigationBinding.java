/*
 * Data-binding class for the top_navigation layout: it exposes the layout's views as final fields
 * and offers inflate and bind factories. Every inflate overload ends in DataBindingUtil.inflate
 * with R.layout.top_navigation and uses the default binding component when none is given. bind
 * wraps a view that is already inflated.
 */
package com.brivanor.hms.alpha.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivanor.hms.alpha.R;
import com.brivanor.hms.alpha.View.BrivanorTextView;

public abstract class TopNavigationBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout backView;

  @NonNull
  public final View navBack;

  @NonNull
  public final BrivanorTextView rightBtn;

  /**
   * Nullable fields are views that may be absent in some variants of the top_navigation layout, so
   * check them before use.
   */
  @Nullable
  public final BrivanorTextView rightBtn2;

  @Nullable
  public final FrameLayout rightButton1;

  @Nullable
  public final FrameLayout rightButton2;

  @NonNull
  public final ImageView rightImageButton;

  @Nullable
  public final ImageView rightImageButton2;

  @NonNull
  public final BrivanorTextView titleLabel;

  protected TopNavigationBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout backView, View navBack, BrivanorTextView rightBtn,
      BrivanorTextView rightBtn2, FrameLayout rightButton1, FrameLayout rightButton2,
      ImageView rightImageButton, ImageView rightImageButton2, BrivanorTextView titleLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backView = backView;
    this.navBack = navBack;
    this.rightBtn = rightBtn;
    this.rightBtn2 = rightBtn2;
    this.rightButton1 = rightButton1;
    this.rightButton2 = rightButton2;
    this.rightImageButton = rightImageButton;
    this.rightImageButton2 = rightImageButton2;
    this.titleLabel = titleLabel;
  }

  @NonNull
  public static TopNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TopNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot decides whether the inflated view is added to root.
    return DataBindingUtil.<TopNavigationBinding>inflate(inflater, R.layout.top_navigation, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static TopNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TopNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given, so the new view is not attached anywhere.
    return DataBindingUtil.<TopNavigationBinding>inflate(inflater, R.layout.top_navigation, null, false, bindingComponent);
  }

  public static TopNavigationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static TopNavigationBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Casts the binding found for view, which must be the root of a top_navigation layout.
    return (TopNavigationBinding)bind(bindingComponent, view, R.layout.top_navigation);
  }
}
