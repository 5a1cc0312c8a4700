/*
 * Builds a themed modal dialog from the inflated dialog_custom layout. The nested Builder collects
 * title, message, input field, list, button and listener settings, and each setter only stores a
 * value and returns the builder for chaining. No view is touched until create() runs. create()
 * inflates the layout, shows or hides each section according to which values were set, and wires
 * each button click to pass the dialog and a DialogInterface button code to the stored listener.
 * The layout, the input field and the message view are then exposed through the dialog's public
 * fields so callers can read them after creation.
 */
package com.lanritro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;

import java.util.ArrayList;

/**
 * Dialog subclass whose public fields are filled in by Builder.create(). mLayoutView and mEditText
 * are set on every create, while mTextView is set only when a message was given and stays null
 * otherwise.
 */
public class CustomDialog extends Dialog {

  public TextView mTextView;
  public EditText mEditText;
  public View mLayoutView;

  public CustomDialog(Context context) {
    super(context);
  }

  public CustomDialog(Context context, int theme) {
    super(context, theme);
  }

  /**
   * Holds settings until create() is called. The view fields it keeps (titleTextView, titleImage,
   * editText, listView, centerLayout) are reassigned from the newly inflated layout on each
   * create() call.
   */
  public static class Builder {

    private String title;
    private String message;
    private View contentView;
    private String positiveButtonText;
    private String negativeButtonText;
    private String centerButtonText;
    private String editTextMessage;
    private String editTextHint;
    private boolean isTitleCenter = false;
    private boolean haveList, haveTitleStyle, haveTitleImage;
    private int titleImageId;
    private DialogInterface.OnClickListener positiveButtonClickListener;
    private DialogInterface.OnClickListener outsideButtonClickListener;
    private DialogInterface.OnClickListener negativeButtonClickListener;
    private DialogInterface.OnClickListener centerButtonClickListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnKeyListener keyListener;
    private Context context;
    private Button outsideDialogButton;
    private LinearLayout centerLayout;
    private TextView titleTextView;
    private ImageView titleImage;
    private EditText editText;
    private ListView listView;
    private ListAdapter adapter;
    private ArrayList<Button> customerButton;
    /**
     * Color.WHITE also means "not set": create() recolors buttons only when this differs from
     * white, so choosing white explicitly leaves the layout's own button colors.
     */
    private int buttonTextColor = Color.WHITE;
    private boolean isVerticalButtons = false;
    /**
     * Zero means no limit; create() installs a LengthFilter only for values above zero, so
     * negative values also mean no limit.
     */
    private int editTextMaxLength = 0;
    /**
     * create() passes this value to Dialog.setCancelable; it defaults to true.
     */
    private boolean canCancelOnTouchOutside = true;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * Any call, even with a null adapter, sets haveList, so create() shows the list view and also
     * keeps the content section visible.
     */
    public Builder setList(ListAdapter adapter) {
      this.haveList = true;
      this.adapter = adapter;
      return this;
    }

    public Builder setCenterButton(int text, DialogInterface.OnClickListener listener) {
      // getString returns the resource as a plain String, here and in the other resource-id
      // setters.
      this.centerButtonText = context.getString(text);
      this.centerButtonClickListener = listener;
      return this;
    }

    public Builder setCenterButton(String text, DialogInterface.OnClickListener listener) {
      this.centerButtonText = text;
      this.centerButtonClickListener = listener;
      return this;
    }

    public Builder setOnDismiss(DialogInterface.OnDismissListener listener) {
      this.dismissListener = listener;
      return this;
    }

    public Builder setOutsideClickListener(DialogInterface.OnClickListener listener) {
      this.outsideButtonClickListener = listener;
      return this;
    }

    public Builder setTitleCenter(boolean b) {
      this.isTitleCenter = b;
      return this;
    }

    public Builder setTitleImage(int resourceId) {
      this.haveTitleImage = true;
      this.titleImageId = resourceId;
      return this;
    }

    /**
     * When both are given, create() puts the message into the input field as text and never
     * applies the hint, so the hint is used only when message is null.
     */
    public Builder setEditText(String message, String hint) {
      this.editTextMessage = message;
      this.editTextHint = hint;
      return this;
    }

    public Builder setEditTextMaxLength(int length) {
      this.editTextMaxLength = length;
      return this;
    }

    /**
     * Unlike the other setMessage overloads, this one fills the input field's text and hint, not
     * the dialog message; both resource ids are resolved immediately.
     */
    public Builder setMessage(int message, int hint) {
      this.editTextMessage = context.getString(message);
      this.editTextHint = context.getString(hint);
      return this;
    }

    /**
     * Set the Dialog message from String
     */
    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    /**
     * Set the Dialog message from resource
     */
    public Builder setMessage(int message) {
      this.message = context.getString(message);
      return this;
    }

    /**
     * Sets haveTitleStyle as well as the title, so create() raises the title text size to 20.
     */
    public Builder setStyleTitle(int title) {
      this.haveTitleStyle = true;
      this.title = context.getString(title);
      return this;
    }

    public Builder setStyleTitle(String title) {
      this.haveTitleStyle = true;
      this.title = title;
      return this;
    }

    public Builder setTitle(int title) {
      this.title = context.getString(title);
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    /**
     * Set a custom content view for the Dialog. It is added at the top of the Dialog body.
     */
    public Builder setContentView(View v) {
      this.contentView = v;
      return this;
    }

    /**
     * The list is created on first use. Buttons are appended in call order after the built-in
     * buttons in button_layout. A Button that already has a parent, for example from an earlier
     * create(), makes addView throw IllegalStateException.
     */
    public Builder setCustomerButton(Button button) {
      if (customerButton == null) {
        customerButton = new ArrayList<Button>();
      }
      this.customerButton.add(button);
      return this;
    }

    /**
     * Set the positive button resource and it's listener
     */
    public Builder setPositiveButton(int positiveButtonText,
        DialogInterface.OnClickListener listener) {
      this.positiveButtonText = context.getString(positiveButtonText);
      this.positiveButtonClickListener = listener;
      return this;
    }

    public Builder setPositiveButton(String positiveButtonText,
        DialogInterface.OnClickListener listener) {
      this.positiveButtonText = positiveButtonText;
      this.positiveButtonClickListener = listener;
      return this;
    }

    public Builder setNegativeButton(int negativeButtonText,
        DialogInterface.OnClickListener listener) {
      this.negativeButtonText = context.getString(negativeButtonText);
      this.negativeButtonClickListener = listener;
      return this;
    }

    /**
     * create() applies this color only to the center and positive buttons; the negative button
     * keeps its layout color.
     */
    public Builder setButtonTextColor(int color) {
      this.buttonTextColor = color;
      return this;
    }

    /**
     * Set the negative button text and it's listener
     */
    public Builder setNegativeButton(String negativeButtonText,
        DialogInterface.OnClickListener listener) {
      this.negativeButtonText = negativeButtonText;
      this.negativeButtonClickListener = listener;
      Log.d("CustomDialog", "set Negative Button " + negativeButtonText);
      return this;
    }

    /**
     * Switches button_layout to a vertical orientation and stretches the three built-in buttons to
     * full width.
     */
    public Builder setVerticalButtons() {
      this.isVerticalButtons = true;
      return this;
    }

    public Builder setCancelable(boolean value) {
      this.canCancelOnTouchOutside = value;
      return this;
    }

    /**
     * Create the custom dialog
     */
    public CustomDialog create() {
      // Views are configured one section at a time from the stored fields. Each section's
      // visibility is decided only by whether its own field is set, so the order of setter calls
      // does not matter.
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // instantiate the dialog with the custom Theme
      final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
      // The forwarding wrapper is always installed, so dismissListener may be null. It reads the
      // field at dismiss time, not at create time.
      dialog.setOnDismissListener(new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          if (dismissListener != null)
            dismissListener.onDismiss(dialog);
        }
      });
      View layout = inflater.inflate(R.layout.dialog_custom, null);
      dialog.mLayoutView = layout;
      dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      dialog.setCancelable(canCancelOnTouchOutside);

      // set the dialog title
      if (!TextUtils.isEmpty(title)) {
        titleTextView = ((TextView) layout.findViewById(R.id.title));
        titleTextView.setText(title);
        if (haveTitleStyle)
          titleTextView.setTextSize(20);
        // With no message set, the title is drawn in normal weight instead of the layout's
        // typeface.
        if (message == null)
          titleTextView.setTypeface(null, Typeface.NORMAL);
        if (isTitleCenter)
          titleTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
      } else {
        titleTextView = ((TextView) layout.findViewById(R.id.title));
        titleTextView.setVisibility(View.GONE);
      }
      titleImage = ((ImageView) layout.findViewById(R.id.titleImage));

      editText = ((EditText) layout.findViewById(R.id.etVmsID));
      // Exposed even when the field ends up hidden, so callers may get an invisible EditText.
      dialog.mEditText = editText;

      listView = ((ListView) layout.findViewById(R.id.listView));
      if (haveList) {
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
      } else
        listView.setVisibility(View.GONE);

      // set the confirm button
      if (positiveButtonText != null) {
        ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
        // If text is given without a listener, the button is shown but gets no click handler.
        if (positiveButtonClickListener != null) {
          ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // This only forwards the click; the dialog stays open unless the listener dismisses
              // the DialogInterface it receives.
              positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
          });
        }
      } else {
        // if no confirm button just set the visibility to GONE
        layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
      }

      // Example: setButtonTextColor(Color.RED) recolors the center and positive buttons, while the
      // default white skips this block.
      if (buttonTextColor != Color.WHITE) {
        ((Button) layout.findViewById(R.id.centerButton)).setTextColor(buttonTextColor);
        ((Button) layout.findViewById(R.id.positiveButton)).setTextColor(buttonTextColor);
      }

      // set the cancel button
      Log.d("CustomDialog", "Set the cancel button ~" + negativeButtonText + "~");
      if (negativeButtonText != null) {
        ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
        Log.d("CustomDialog", "Neg Text");
        if (negativeButtonClickListener != null) {
          Log.d("CustomDialog", "Neg Click Listener");
          ((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              Log.d("CustomDialog", "Neg OnClick");
              // Like the other handlers, this passes the dialog and BUTTON_NEGATIVE and leaves
              // dismissal to the listener.
              negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
          });
        }
      } else {
        // if no cancel button just set the visibility to GONE
        layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
      }

      // set the center button
      if (centerButtonText != null) {
        ((Button) layout.findViewById(R.id.centerButton)).setText(centerButtonText);
        if (centerButtonClickListener != null) {
          ((Button) layout.findViewById(R.id.centerButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              // The center button reports itself as BUTTON_NEUTRAL.
              centerButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
            }
          });
        }
      } else {
        // if no center button just set the visibility to GONE
        layout.findViewById(R.id.centerButton).setVisibility(View.GONE);
      }

      // The alternate bottom background is applied only when none of the three built-in texts is
      // set and no custom button was added.
      if (negativeButtonText == null && positiveButtonText == null && centerButtonText == null
          && customerButton == null) {
        layout.findViewById(R.id.button_layout)
            .setBackgroundResource(R.drawable.dialog_bottom_2);
      }

      // set the content message
      if (message != null) {
        // The message view is styled here in code at 16sp and white, overriding whatever the
        // layout declares.
        dialog.mTextView = (TextView) layout.findViewById(R.id.message);
        dialog.mTextView.setText(message);
        dialog.mTextView.setTextSize(16f);
        dialog.mTextView.setTextColor(Color.WHITE);
        layout.findViewById(R.id.message).setVisibility(View.VISIBLE);
      } else {
        // no message desired, remove the text message from layout
        layout.findViewById(R.id.message).setVisibility(View.GONE);
      }

      if (haveTitleImage) {
        titleImage.setImageResource(titleImageId);
        titleImage.setVisibility(View.VISIBLE);
      } else {
        titleImage.setVisibility(View.GONE);
      }

      centerLayout = (LinearLayout) layout.findViewById(R.id.content);
      // The content section stays visible when there is a message, an input text or hint, or a
      // list. The input field itself appears only for an input text or hint. Example: only
      // setList(...) shows the section and the list but hides the field.
      if (message != null || editTextMessage != null || editTextHint != null || haveList) {
        editText = ((EditText) layout.findViewById(R.id.etVmsID));
        editText.setSingleLine(true);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
              // On focus, this asks the window to show the soft keyboard.
              dialog.getWindow().setSoftInputMode(
                  WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
          }
        });
        // The filter array replaces any filters the field had from the layout.
        if (editTextMaxLength > 0) {
          InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(editTextMaxLength);
          editText.setFilters(new InputFilter[] {lengthFilter});
        }
        if (editTextMessage != null || editTextHint != null) {
          if (editTextMessage != null)
            editText.setText(this.editTextMessage);
          else
            editText.setHint(this.editTextHint);
          editText.setVisibility(View.VISIBLE);
        } else {
          editText.setVisibility(View.GONE);
        }
      } else {
        centerLayout.setVisibility(View.GONE);
      }

      // Index 0 puts the custom view first in the content section. Setting it visible overrides
      // the GONE applied above when no other content was set.
      if (contentView != null) {
        // add the contentView to the dialog body
        centerLayout.setVisibility(View.VISIBLE);
        centerLayout.addView(contentView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
      }

      // Appended after the built-in buttons. This does not affect the background choice above,
      // which already treated a non-null list as having buttons.
      if (this.customerButton != null) {
        for (int i = 0; i < this.customerButton.size(); i++) {
          ((LinearLayout) layout.findViewById(R.id.button_layout)).addView(this.customerButton
              .get(i));
        }
      }

      // The casts assume each built-in button is laid out inside a LinearLayout. Only the negative
      // button gets the extra 10-pixel top margin, which separates it from the button above.
      if (isVerticalButtons) {
        ((LinearLayout) layout.findViewById(R.id.button_layout)).setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params =
            (LinearLayout.LayoutParams) ((Button) layout.findViewById(R.id.negativeButton)).getLayoutParams();
        params.topMargin = 10;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        ((Button) layout.findViewById(R.id.negativeButton)).setLayoutParams(params);

        params =
            (LinearLayout.LayoutParams) ((Button) layout.findViewById(R.id.positiveButton)).getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        ((Button) layout.findViewById(R.id.positiveButton)).setLayoutParams(params);

        params =
            (LinearLayout.LayoutParams) ((Button) layout.findViewById(R.id.centerButton)).getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        ((Button) layout.findViewById(R.id.centerButton)).setLayoutParams(params);
      }

      // The same inflated view, already added through addContentView, is set as the window content
      // before the dialog is returned unshown.
      dialog.setContentView(layout);
      return dialog;
    }
  }
}
