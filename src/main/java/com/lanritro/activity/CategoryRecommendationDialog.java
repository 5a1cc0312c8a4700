/*
 * Shows a one-time, full-screen dialog of five category checkboxes and turns the user's choice
 * into a book download queue. appLaunched opens it only while the "hasAction" preference flag is
 * false. The submit and close buttons both go through alertBoxDissmiss, which maps ticked rows to
 * category ids. addRequiredBookIdsToQueue sets the flag before queuing, so the dialog's dismiss
 * listener does not queue a second time. Submitting with nothing ticked closes the dialog through
 * safeDismiss, shows an error alert, and reopens the dialog when that alert goes away; the static
 * dialog and isSaveDismiss fields are shared by all these calls.
 */
package com.lanritro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryRecommendationDialog
{
  public static final String TAG = CategoryRecommendationDialog.class.getSimpleName();
  private static final int DEFAULT_CATEGORY_ID = 2;
  private static final String SHARED_PREFERENCE_NAME = "categoryRecommendation";
  private static final String HAS_ACTION_KEY = "hasAction";
  /**
   * Holds the open recommendation dialog. safeDismiss sets it to null, so after an empty submit
   * the button handlers skip their own dismiss.
   */
  private static Dialog dialog = null;
  /**
   * Set by safeDismiss so that the next run of the dismiss listener skips the default download
   * path; the listener resets it to false every time it runs.
   */
  private static boolean isSaveDismiss = false;

  /**
   * Does nothing once the user has acted on the dialog, because the stored flag is then true.
   */
  public static void appLaunched(Context context)
  {
    if (!hasAddToQueue(context))
    {
      showRecommendationDialog(context);
    }
  }

  public static boolean hasAddToQueue(Context context)
  {
    // The flag reads as false when it was never written, so a fresh install shows the dialog.
    SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    return sharedPreferences.getBoolean(HAS_ACTION_KEY, false);
  }

  // Resets the stored flag so the dialog is shown again on the next launch
  public static void clearHistory(Context context)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean(HAS_ACTION_KEY, false);
    editor.apply();
  }

  /**
   * which is 0 for the close button and 1 for submit. Only submit reads the ticks; close falls
   * through with an empty list and so gets the default recommendation download.
   */
  public static void alertBoxDissmiss(LinearLayout linearLayout, int which)
  {
    ArrayList<Integer> mSelectedCategoryIds = new ArrayList<Integer>();

    if (which == 1)
    {
      for (int i = 0; i < linearLayout.getChildCount(); i++)
      {
        CategoryRecommendationItem item = (CategoryRecommendationItem)linearLayout.getChildAt(i);
        if (item.isCheck() == true)
        {
          // The row index maps to category id i + 2, so the first row (index 0) becomes 2 and the
          // fifth becomes 6. This relies on the order in which showRecommendationDialog adds the
          // names.
          int key = (1 + i) + 1;
          mSelectedCategoryIds.add(key);
        }
      }
    }

    if (which != 0)
    {
      if (which == 1)
      {
        // An empty submit queues nothing and leaves the flag false, so the dialog comes back after
        // the error alert.
        if (mSelectedCategoryIds.size() == 0)
        {
          safeDismiss();
          showAlert(linearLayout.getContext());
          return;
        }
      }

    }

    addRequiredBookIdsToQueue(linearLayout.getContext(), mSelectedCategoryIds);

  }

  private static void addRequiredBookIdsToQueue(Context context, ArrayList<Integer> selectedIds)
  {
    // The flag is written first so that the dismiss listener, which runs after the buttons call
    // dismiss, finds it true and does not queue again.
    setHasAddToQueue(context, true);
    ArrayList<Integer> selectedBookIds;
    // With chosen categories, their books are queued and the automatic recommendation download is
    // turned off. With none, that download is switched on and started instead. Either way the
    // queue is kicked off afterwards.
    if (selectedIds.size() > 0)
    {
      selectedBookIds = getBookIdsFromCategoryIds(selectedIds);
      OffLineDownloadQueue.addBookIdsToQueue(context, selectedBookIds);
      BaseAutoBookDownload.RecommendBookDownload.getInstance().isNeedToDownload = false;
    }
    else
    {
      BaseAutoBookDownload.RecommendBookDownload.getInstance().isNeedToDownload = true;
      BaseAutoBookDownload.RecommendBookDownload.getInstance().appLaunched(context);
    }
    OffLineDownloadQueue.triggerDownloadBookInQueue(context);
  }

  /**
   * For each category id, takes only the first book in the issue list that belongs to it, because
   * the break stops the inner scan. That gives at most one book per category, and a book listed
   * under two chosen categories can be added twice. A book whose JSON can't be read is skipped and
   * the scan goes on.
   */
  private static ArrayList<Integer> getBookIdsFromCategoryIds(ArrayList<Integer> selectedIds)
  {
    ArrayList<Integer> bookIds = new ArrayList<Integer>();
    JSONObject currentBook = new JSONObject();
    for (int i = 0; i < selectedIds.size(); i++)
    {
      for (int j = 0; j < ContentStore.mBookIssueListJSONArray.length(); j++)
      {
        try
        {
          currentBook = ContentStore.mBookIssueListJSONArray.getJSONObject(j);
          if (isBelongToCategory(currentBook, selectedIds.get(i)))
          {
            String bookId = ContentStore.getBookIssueItemIdFromIndex(j);
            if (bookId != null)
            {
              bookIds.add(Integer.parseInt(bookId));
            }
            break;
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    }
    return bookIds;
  }

  private static boolean isBelongToCategory(JSONObject jSONObject, int categoryKey)
  {
    // category_ids holds a JSON array in string form, such as "[2,5]", which matches keys 2 and 5.
    // A value that doesn't parse as an array ends in the catch and counts as no match.
    String categoryIds = jSONObject.optString("category_ids");
    JSONArray jSONArray = null;
    try
    {
      jSONArray = new JSONArray(categoryIds);
      int categoryId = 0;
      for (int i = 0; i < jSONArray.length(); ++i)
      {
        categoryId = jSONArray.getInt(i);
        if (categoryId == categoryKey)
        {
          return true;
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return false;
  }

  public static void showRecommendationDialog(final Context context)
  {
    // The language index picks string resource ids from ContentStore's per-language arrays.
    final int language = Language.getInstance().getLanguage();
    int string_letandgo_category_recommendation_submit = ContentStore.string_dialog_submit[language];
    int string_letandgo_category_recommendation_title = ContentStore.string_dialog_category_recommendation_title[language];
    int string_letandgo_category_recommendation_content = ContentStore.string_dialog_category_recommendation_content[language];

    final RelativeLayout root = (RelativeLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.category_recommendation_dialog, null);
    dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
    dialog.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    dialog.show();
    TextView title = (TextView)root.findViewById(R.id.category_recommendation_title);
    TextView content = (TextView)root.findViewById(R.id.category_recommendation_content);
    title.setText(string_letandgo_category_recommendation_title);
    content.setText(string_letandgo_category_recommendation_content);

    List<String> list = new ArrayList<String>();

    // The order of these five names fixes the category ids that alertBoxDissmiss builds from the
    // row positions.
    list.add(Language.getInstance().getCategoryName("Enterprise"));
    list.add(Language.getInstance().getCategoryName("Technology/Hardware"));
    list.add(Language.getInstance().getCategoryName("Household"));
    list.add(Language.getInstance().getCategoryName("Fashion"));
    list.add(Language.getInstance().getCategoryName("Lifestyle"));

    final LinearLayout listHodlerLayout = (LinearLayout)root.findViewById(R.id.category_list);

    int i = 0;
    while (i < list.size())
    {
      CategoryRecommendationItem categoryRecommendationItem = new CategoryRecommendationItem(context, list.get(i), false);
      // Only the last row hides its separator line.
      if (i == list.size() - 1)
      {
        categoryRecommendationItem.isBottom();
      }
      listHodlerLayout.addView(categoryRecommendationItem);
      i++;
    }

    ImageButton closeImageButton = (ImageButton)root.findViewById(R.id.close_dialog);
    closeImageButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v)
      {
        alertBoxDissmiss(listHodlerLayout, 0);
        if (dialog != null)
        {
          dialog.dismiss();
        }

      }
    });

    Button submitButton = (Button)root.findViewById(R.id.submit_button);
    submitButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v)
      {
        alertBoxDissmiss(listHodlerLayout, 1);
        // After an empty submit, safeDismiss has already set dialog to null, so this check avoids
        // a second dismiss.
        if (dialog != null)
        {
          dialog.dismiss();
        }
      }
    });
    submitButton.setText(string_letandgo_category_recommendation_submit);

    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog)
      {
        // Runs on every dismissal, including the back key, since only outside touches are blocked.
        // If the dismissal did not come from safeDismiss and no choice is stored yet, it queues
        // with an empty list so that the default recommendation download still starts.
        if (!isSaveDismiss)
        {
          SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
          if (!sharedPreferences.getBoolean(HAS_ACTION_KEY, false))
          {

            ArrayList<Integer> categories = new ArrayList<Integer>();
            addRequiredBookIdsToQueue(listHodlerLayout.getContext(), categories);
          }
        }
        isSaveDismiss = false;
        // Releases the drawables of the dialog's views once the dialog is gone.
        ActivityMemoryCleaner.unbindDrawables(root);
      }

    });
    dialog.setCanceledOnTouchOutside(false);
  }

  public static void setHasAddToQueue(Context context, boolean value)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean(HAS_ACTION_KEY, value);
    editor.apply();
  }

  public static void showAlert(final Context context)
  {
    int language = Language.getInstance().getLanguage();
    // The error text is padded with a blank line above and below.
    String title = " \n";
    title = title + context.getResources().getString(ContentStore.string_dialog_category_recommendation_error_content[language]);
    title = title + " \n";
    CustomDialog customDialog = new CustomDialog.Builder(context).setTitle(title).setTitleCenter(true).setPositiveButton(ContentStore.string_dialog_ok[language], new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
    }).setVerticalButtons().create();
    customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog)
      {
        // Reopens the recommendation dialog: appLaunched shows it again because an empty submit
        // left the flag false.
        appLaunched(context);
      }
    });
    customDialog.setCanceledOnTouchOutside(false);

    customDialog.show();

  }

  /**
   * Closes the dialog on the error path and marks the dismissal, so that the dismiss listener does
   * not start the default download.
   */
  public static void safeDismiss()
  {
    if (dialog != null)
    {
      dialog.dismiss();
    }
    dialog = null;
    isSaveDismiss = true;
  }
}
