/*
 * Binds the views of the include_task layout to typed final fields, so callers can reach five
 * numbered task rows, a gold sign text and a title without looking them up again. inflate builds
 * the view tree from the layout, attaches it to the given parent if asked, and passes the tree to
 * bind. bind can also wrap a view that is already inflated. It finds each of the seventeen
 * children by id and builds the binding only when every one of them is present. Nothing is
 * reassigned after construction.
 */
package com.velvavo.superpedometer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvavo.superpedometer.R;

/**
 * {@link ViewBinding} implementation for {@code R.layout.include_task}.
 */
public final class IncludeTaskBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind casts whatever view it receives to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btnTask, ivTask and viewTask form three parallel sets numbered 1 to 5, each found by the
   * matching btn_taskN, iv_taskN or view_taskN id.
   */
  @NonNull
  public final TextView btnTask1;

  @NonNull
  public final TextView btnTask2;

  @NonNull
  public final TextView btnTask3;

  @NonNull
  public final TextView btnTask4;

  @NonNull
  public final TextView btnTask5;

  @NonNull
  public final ImageView ivTask1;

  @NonNull
  public final ImageView ivTask2;

  @NonNull
  public final ImageView ivTask3;

  @NonNull
  public final ImageView ivTask4;

  @NonNull
  public final ImageView ivTask5;

  @NonNull
  public final TextView tvSignGold;

  @NonNull
  public final TextView tvTaskTitle;

  /**
   * Typed as plain View, so the layout may use any view class for these ids.
   */
  @NonNull
  public final View viewTask1;

  @NonNull
  public final View viewTask2;

  @NonNull
  public final View viewTask3;

  @NonNull
  public final View viewTask4;

  @NonNull
  public final View viewTask5;

  /**
   * Private, so instances come only from bind, which passes the constructor non-null views only.
   */
  private IncludeTaskBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnTask1,
      @NonNull TextView btnTask2, @NonNull TextView btnTask3, @NonNull TextView btnTask4,
      @NonNull TextView btnTask5, @NonNull ImageView ivTask1, @NonNull ImageView ivTask2,
      @NonNull ImageView ivTask3, @NonNull ImageView ivTask4, @NonNull ImageView ivTask5,
      @NonNull TextView tvSignGold, @NonNull TextView tvTaskTitle, @NonNull View viewTask1,
      @NonNull View viewTask2, @NonNull View viewTask3, @NonNull View viewTask4,
      @NonNull View viewTask5) {
    this.rootView = rootView;
    this.btnTask1 = btnTask1;
    this.btnTask2 = btnTask2;
    this.btnTask3 = btnTask3;
    this.btnTask4 = btnTask4;
    this.btnTask5 = btnTask5;
    this.ivTask1 = ivTask1;
    this.ivTask2 = ivTask2;
    this.ivTask3 = ivTask3;
    this.ivTask4 = ivTask4;
    this.ivTask5 = ivTask5;
    this.tvSignGold = tvSignGold;
    this.tvTaskTitle = tvTaskTitle;
    this.viewTask1 = viewTask1;
    this.viewTask2 = viewTask2;
    this.viewTask3 = viewTask3;
    this.viewTask4 = viewTask4;
    this.viewTask5 = viewTask5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root's XML layout parameters and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand below. Inflating with
    // true would return the parent rather than the layout root, but the parent still supplies the
    // layout parameters here.
    View root = inflater.inflate(R.layout.include_task, parent, false);
    if (attachToParent) {
      // Setting attachToParent to true requires a non-null parent, since this call is made on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTaskBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed. For example, if btn_task3 is absent, id equals R.id.btn_task3 at the break, and no
    // later ids are looked up.
    missingId: {
      id = R.id.btn_task1;
      // Returns null when no view with this id exists under rootView.
      TextView btnTask1 = ViewBindings.findChildViewById(rootView, id);
      if (btnTask1 == null) {
        break missingId;
      }

      id = R.id.btn_task2;
      TextView btnTask2 = ViewBindings.findChildViewById(rootView, id);
      if (btnTask2 == null) {
        break missingId;
      }

      id = R.id.btn_task3;
      TextView btnTask3 = ViewBindings.findChildViewById(rootView, id);
      if (btnTask3 == null) {
        break missingId;
      }

      id = R.id.btn_task4;
      TextView btnTask4 = ViewBindings.findChildViewById(rootView, id);
      if (btnTask4 == null) {
        break missingId;
      }

      id = R.id.btn_task5;
      TextView btnTask5 = ViewBindings.findChildViewById(rootView, id);
      if (btnTask5 == null) {
        break missingId;
      }

      id = R.id.iv_task1;
      ImageView ivTask1 = ViewBindings.findChildViewById(rootView, id);
      if (ivTask1 == null) {
        break missingId;
      }

      id = R.id.iv_task2;
      ImageView ivTask2 = ViewBindings.findChildViewById(rootView, id);
      if (ivTask2 == null) {
        break missingId;
      }

      id = R.id.iv_task3;
      ImageView ivTask3 = ViewBindings.findChildViewById(rootView, id);
      if (ivTask3 == null) {
        break missingId;
      }

      id = R.id.iv_task4;
      ImageView ivTask4 = ViewBindings.findChildViewById(rootView, id);
      if (ivTask4 == null) {
        break missingId;
      }

      id = R.id.iv_task5;
      ImageView ivTask5 = ViewBindings.findChildViewById(rootView, id);
      if (ivTask5 == null) {
        break missingId;
      }

      id = R.id.tv_sign_gold;
      TextView tvSignGold = ViewBindings.findChildViewById(rootView, id);
      if (tvSignGold == null) {
        break missingId;
      }

      id = R.id.tv_task_title;
      TextView tvTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskTitle == null) {
        break missingId;
      }

      id = R.id.view_task1;
      View viewTask1 = ViewBindings.findChildViewById(rootView, id);
      if (viewTask1 == null) {
        break missingId;
      }

      id = R.id.view_task2;
      View viewTask2 = ViewBindings.findChildViewById(rootView, id);
      if (viewTask2 == null) {
        break missingId;
      }

      id = R.id.view_task3;
      View viewTask3 = ViewBindings.findChildViewById(rootView, id);
      if (viewTask3 == null) {
        break missingId;
      }

      id = R.id.view_task4;
      View viewTask4 = ViewBindings.findChildViewById(rootView, id);
      if (viewTask4 == null) {
        break missingId;
      }

      id = R.id.view_task5;
      View viewTask5 = ViewBindings.findChildViewById(rootView, id);
      if (viewTask5 == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. A root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new IncludeTaskBinding((ConstraintLayout) rootView, btnTask1, btnTask2, btnTask3,
          btnTask4, btnTask5, ivTask1, ivTask2, ivTask3, ivTask4, ivTask5, tvSignGold, tvTaskTitle,
          viewTask1, viewTask2, viewTask3, viewTask4, viewTask5);
    }
    // Turns the numeric id into its full resource name, so the message shows which layout entry is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
