/*
 * Holds typed, final references to the three views of the photo review layout. A generated
 * subclass finds the views and passes them up through the constructor, which stores each one once.
 */
package com.dorbefen.dorbefen_fair.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Binding for R.layout.fragment_hktdcfair_review_photo: the taken badge photo with its retake
 * and confirm controls.
 */
public abstract class FragmentHktdcfairReviewPhotoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView badgePhotoPreview;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final LinearLayout retakeButtonContainer;

  /**
   * The views arrive in field order: image, button, container. _localFieldCount goes straight to
   * ViewDataBinding as the number of observed fields.
   */
  protected FragmentHktdcfairReviewPhotoBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView badgePhotoPreview, Button confirmButton,
      LinearLayout retakeButtonContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgePhotoPreview = badgePhotoPreview;
    this.confirmButton = confirmButton;
    this.retakeButtonContainer = retakeButtonContainer;
  }
}
