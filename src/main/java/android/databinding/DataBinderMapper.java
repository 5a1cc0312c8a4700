/*
 * Turns layout resource ids and root view tags into binding objects for the app's data-bound
 * layouts. getLayoutId maps a root tag such as "layout/badge_fragment_transfer_0" to its layout
 * id. getDataBinder takes that id and the inflated root, and builds the matching binding once the
 * view's tag is confirmed to name that layout. All but two layouts are built through their
 * BindingImpl constructors, with tagged doing the check; the other two go through the static bind
 * of their binding class, which makes its own check. convertBrIdToString maps a numeric BR id back
 * to its variable name through a fixed table, and since the mapper holds no instance state, one
 * instance can serve any number of calls.
 */
package android.databinding;

import android.view.View;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.BadgeFragmentMyBadgeBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.BadgeFragmentOfflineBadgeBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.BadgeFragmentTransferBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.BadgeIncludeExtraBadgeContentBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.BadgeNativeRegistrationBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentExhibitorSuppliersFragmentBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentFairsearchExhibitorsBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentFairsearchProductsBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairContactExhibitorBinding;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairEnquireBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairMybadgeBinding;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairReviewPhotoBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairSearchProductAndCompanyBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairSettinglistBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentSimilarProductListBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.IncludeCompanyNameInfoBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.IncludeCompanyNameInfoContainPictureBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.IncludeSampleOrderDetailBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.IncludeSmallOrdersDetailsBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.ItemviewAllProductHeaderBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.ListcellDorbefenFairsearchAllProductBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.ListcellFairsearchExhibitorsSuppliersListBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.ListcellHktdcfairEnquireFormSimilarProductListResultBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.ListcellHktdcfairTradefairsSearchProductResultBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.TradefairViewAllProductListBindingImpl;

/**
 * Maps layout ids and layout root tags to their binding classes. All layouts come from the app's
 * R. Each layout listed here needs a case in both getDataBinder and getLayoutId, or it cannot be
 * bound from a plain inflated view.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 22;
  public DataBinderMapper() {
  }
  /**
   * Picks the binding with a plain switch on layoutId, and the view must be the root of that
   * layout carrying its "_0" root tag. For example, layoutId R.layout.badge_fragment_transfer with
   * a view tagged "layout/badge_fragment_transfer_0" yields a new
   * BadgeFragmentTransferBindingImpl. The same id with a view tagged
   * "layout/badge_fragment_my_badge_0" makes tagged throw IllegalArgumentException.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
                // Each case passes tagged the same layout name as its case label; a copied case
                // with a stale name would reject every correctly tagged view of its layout.
                case  R.layout.badge_fragment_my_badge: {
          return new BadgeFragmentMyBadgeBindingImpl(bindingComponent, tagged(view, "badge_fragment_my_badge"));
        }
                case  R.layout.badge_fragment_native_registration: {
          return new BadgeNativeRegistrationBindingImpl(bindingComponent, tagged(view, "badge_fragment_native_registration"));
        }
                case  R.layout.badge_fragment_offline_badge: {
          return new BadgeFragmentOfflineBadgeBindingImpl(bindingComponent, tagged(view, "badge_fragment_offline_badge"));
        }
                case  R.layout.badge_fragment_transfer: {
          return new BadgeFragmentTransferBindingImpl(bindingComponent, tagged(view, "badge_fragment_transfer"));
        }
                case  R.layout.badge_include_extra_badge_content: {
          return new BadgeIncludeExtraBadgeContentBindingImpl(bindingComponent, tagged(view, "badge_include_extra_badge_content"));
        }
                case  R.layout.fragment_exhibitor_suppliers_fragment: {
          return new FragmentExhibitorSuppliersFragmentBindingImpl(bindingComponent, tagged(view, "fragment_exhibitor_suppliers_fragment"));
        }
                case  R.layout.fragment_fairsearch_exhibitors: {
          return new FragmentFairsearchExhibitorsBindingImpl(bindingComponent, tagged(view, "fragment_fairsearch_exhibitors"));
        }
                case  R.layout.fragment_fairsearch_products: {
          return new FragmentFairsearchProductsBindingImpl(bindingComponent, tagged(view, "fragment_fairsearch_products"));
        }
                // Bound through the binding class's own bind, which checks the same root tag but
                // throws RuntimeException with a different message instead of going through
                // tagged.
                case  R.layout.fragment_hktdcfair_contact_exhibitor: {
          return FragmentHktdcfairContactExhibitorBinding.bind(view, bindingComponent);
        }
                case  R.layout.fragment_hktdcfair_enquire: {
          return new FragmentHktdcfairEnquireBindingImpl(bindingComponent, tagged(view, "fragment_hktdcfair_enquire"));
        }
                // As with the case above, both the tag check and its RuntimeException come from
                // the binding class's bind, not from tagged.
                case  R.layout.fragment_hktdcfair_mybadge: {
          return FragmentHktdcfairMybadgeBinding.bind(view, bindingComponent);
        }
                case  R.layout.fragment_hktdcfair_review_photo: {
          return new FragmentHktdcfairReviewPhotoBindingImpl(bindingComponent, tagged(view, "fragment_hktdcfair_review_photo"));
        }
                case  R.layout.fragment_hktdcfair_search_product_and_company: {
          return new FragmentHktdcfairSearchProductAndCompanyBindingImpl(bindingComponent, tagged(view, "fragment_hktdcfair_search_product_and_company"));
        }
                case  R.layout.fragment_hktdcfair_settinglist: {
          return new FragmentHktdcfairSettinglistBindingImpl(bindingComponent, tagged(view, "fragment_hktdcfair_settinglist"));
        }
                case  R.layout.fragment_similar_product_list: {
          return new FragmentSimilarProductListBindingImpl(bindingComponent, tagged(view, "fragment_similar_product_list"));
        }
                case  R.layout.include_company_name_info: {
          return new IncludeCompanyNameInfoBindingImpl(bindingComponent, tagged(view, "include_company_name_info"));
        }
                case  R.layout.include_company_name_info_contain_picture: {
          return new IncludeCompanyNameInfoContainPictureBindingImpl(bindingComponent, tagged(view, "include_company_name_info_contain_picture"));
        }
                case  R.layout.include_sample_order_detail: {
          return new IncludeSampleOrderDetailBindingImpl(bindingComponent, tagged(view, "include_sample_order_detail"));
        }
                case  R.layout.include_small_orders_details: {
          return new IncludeSmallOrdersDetailsBindingImpl(bindingComponent, tagged(view, "include_small_orders_details"));
        }
                case  R.layout.itemview_all_product_header: {
          return new ItemviewAllProductHeaderBindingImpl(bindingComponent, tagged(view, "itemview_all_product_header"));
        }
                case  R.layout.listcell_dorbefen_fairsearch_all_product: {
          return new ListcellDorbefenFairsearchAllProductBindingImpl(bindingComponent, tagged(view, "listcell_dorbefen_fairsearch_all_product"));
        }
                case  R.layout.listcell_fairsearch_exhibitors_suppliers_list: {
          return new ListcellFairsearchExhibitorsSuppliersListBindingImpl(bindingComponent, tagged(view, "listcell_fairsearch_exhibitors_suppliers_list"));
        }
                case  R.layout.listcell_hktdcfair_enquire_form_similar_product_list_result: {
          return new ListcellHktdcfairEnquireFormSimilarProductListResultBindingImpl(bindingComponent, tagged(view, "listcell_hktdcfair_enquire_form_similar_product_list_result"));
        }
                case  R.layout.listcell_hktdcfair_tradefairs_search_product_result: {
          return new ListcellHktdcfairTradefairsSearchProductResultBindingImpl(bindingComponent, tagged(view, "listcell_hktdcfair_tradefairs_search_product_result"));
        }
                case  R.layout.tradefair_view_all_product_list: {
          return new TradefairViewAllProductListBindingImpl(bindingComponent, tagged(view, "tradefair_view_all_product_list"));
        }
    }
    // Reached for any layoutId without a case, so callers get null rather than an exception and
    // must check for it.
    return null;
  }
  /** Hands the view on if it carries the root tag of the layout named, or throws as bind() does. */
  private static View tagged(View view, String layoutName) {
    // The literal-first equals means a view with no tag fails the comparison and gets
    // IllegalArgumentException rather than a NullPointerException. For example, layoutName
    // "include_company_name_info" accepts only the tag "layout/include_company_name_info_0".
    if (!("layout/" + layoutName + "_0").equals(view.getTag())) {
      throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + view.getTag());
    }
    return view;
  }
  /**
   * Returns null for every layoutId and ignores the views passed in, so callers of this overload
   * always get null.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }
  /**
   * Resolves a root tag to its layout id by switching on the tag's String.hashCode, then comparing
   * the full string inside the matching case. The equals check matters because different strings
   * can share a hash: a tag that only collides with a known one fails equals, breaks out and ends
   * at return 0. Keys are the exact "layout/<name>_0" strings, so
   * "layout/include_sample_order_detail_1", or a name without the "layout/" prefix, also gives 0.
   */
  int getLayoutId(String tag) {
    // 0 is the result for both a null tag and an unknown one, so callers cannot tell the two
    // apart. Checking null first also keeps hashCode from being called on null.
    if (tag == null) {
      return 0;
    }
    // String.hashCode is fixed by the Java language specification, so these case labels give the
    // same match on every run and device.
    final int code = tag.hashCode();
    switch(code) {
      // Each case label must equal the hashCode of the string tested inside it. Renaming a layout
      // means changing both the string and its label, or that string is never reached.
      case -2004534346: {
        if(tag.equals("layout/listcell_fairsearch_exhibitors_suppliers_list_0")) {
          return R.layout.listcell_fairsearch_exhibitors_suppliers_list;
        }
        break;
      }
      case -1992440794: {
        if(tag.equals("layout/fragment_exhibitor_suppliers_fragment_0")) {
          return R.layout.fragment_exhibitor_suppliers_fragment;
        }
        break;
      }
      case -1925305110: {
        if(tag.equals("layout/badge_fragment_offline_badge_0")) {
          return R.layout.badge_fragment_offline_badge;
        }
        break;
      }
      case -1524938415: {
        if(tag.equals("layout/fragment_hktdcfair_review_photo_0")) {
          return R.layout.fragment_hktdcfair_review_photo;
        }
        break;
      }
      case -1476577571: {
        if(tag.equals("layout/fragment_similar_product_list_0")) {
          return R.layout.fragment_similar_product_list;
        }
        break;
      }
      case -1437266437: {
        if(tag.equals("layout/tradefair_view_all_product_list_0")) {
          return R.layout.tradefair_view_all_product_list;
        }
        break;
      }
      case -1379486605: {
        if(tag.equals("layout/fragment_hktdcfair_mybadge_0")) {
          return R.layout.fragment_hktdcfair_mybadge;
        }
        break;
      }
      case -1197270810: {
        if(tag.equals("layout/listcell_hktdcfair_tradefairs_search_product_result_0")) {
          return R.layout.listcell_hktdcfair_tradefairs_search_product_result;
        }
        break;
      }
      case -1184296407: {
        if(tag.equals("layout/include_company_name_info_contain_picture_0")) {
          return R.layout.include_company_name_info_contain_picture;
        }
        break;
      }
      case -1181083239: {
        if(tag.equals("layout/fragment_hktdcfair_contact_exhibitor_0")) {
          return R.layout.fragment_hktdcfair_contact_exhibitor;
        }
        break;
      }
      case -1020742443: {
        if(tag.equals("layout/include_company_name_info_0")) {
          return R.layout.include_company_name_info;
        }
        break;
      }
      case -808735938: {
        if(tag.equals("layout/fragment_fairsearch_products_0")) {
          return R.layout.fragment_fairsearch_products;
        }
        break;
      }
      case -790615637: {
        if(tag.equals("layout/fragment_hktdcfair_enquire_0")) {
          return R.layout.fragment_hktdcfair_enquire;
        }
        break;
      }
      case -329405820: {
        if(tag.equals("layout/badge_fragment_native_registration_0")) {
          return R.layout.badge_fragment_native_registration;
        }
        break;
      }
      case -216246383: {
        if(tag.equals("layout/fragment_fairsearch_exhibitors_0")) {
          return R.layout.fragment_fairsearch_exhibitors;
        }
        break;
      }
      case -213929529: {
        if(tag.equals("layout/badge_include_extra_badge_content_0")) {
          return R.layout.badge_include_extra_badge_content;
        }
        break;
      }
      case 111166540: {
        if(tag.equals("layout/include_sample_order_detail_0")) {
          return R.layout.include_sample_order_detail;
        }
        break;
      }
      case 152669327: {
        if(tag.equals("layout/listcell_dorbefen_fairsearch_all_product_0")) {
          return R.layout.listcell_dorbefen_fairsearch_all_product;
        }
        break;
      }
      case 262777615: {
        if(tag.equals("layout/badge_fragment_my_badge_0")) {
          return R.layout.badge_fragment_my_badge;
        }
        break;
      }
      case 422350058: {
        if(tag.equals("layout/badge_fragment_transfer_0")) {
          return R.layout.badge_fragment_transfer;
        }
        break;
      }
      case 468573541: {
        if(tag.equals("layout/listcell_hktdcfair_enquire_form_similar_product_list_result_0")) {
          return R.layout.listcell_hktdcfair_enquire_form_similar_product_list_result;
        }
        break;
      }
      case 539857578: {
        if(tag.equals("layout/fragment_hktdcfair_settinglist_0")) {
          return R.layout.fragment_hktdcfair_settinglist;
        }
        break;
      }
      case 576030157: {
        if(tag.equals("layout/include_small_orders_details_0")) {
          return R.layout.include_small_orders_details;
        }
        break;
      }
      case 1069637364: {
        if(tag.equals("layout/fragment_hktdcfair_search_product_and_company_0")) {
          return R.layout.fragment_hktdcfair_search_product_and_company;
        }
        break;
      }
      case 1249366190: {
        if(tag.equals("layout/itemview_all_product_header_0")) {
          return R.layout.itemview_all_product_header;
        }
        break;
      }
    }
    // Both unmatched hashes and hash matches whose full string differs end here.
    return 0;
  }
  /**
   * Bounds check first, so a negative or too-large id gives null instead of an
   * ArrayIndexOutOfBoundsException. Ids 0 to 4 are the BR ids, so id 5 gives null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  /**
   * As a nested holder class, InnerBrLookup is initialised, and sKeys built, only when
   * convertBrIdToString first touches it. Each name's position is its BR id, so "_all" is id 0 and
   * "optInOutItemChecked" is id 4, and reordering the entries changes which name an id returns.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all",
      "euItemChecked",
      "registrationViewModel",
      "tAndCContentChecked",
      "optInOutItemChecked"};
  }
}
