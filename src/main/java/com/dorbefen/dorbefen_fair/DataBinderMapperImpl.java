/*
 * Maps Android layout resource ids to data-binding classes for the data binding library, and maps
 * back from tag strings and property ids. getDataBinder turns a layout resource id into a dense
 * local id from 1 to 23 through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and
 * constructs the matching *BindingImpl. getLayoutId goes the other way, from a tag string to a
 * layout resource id, through InnerLayoutIdLookup. convertBrIdToString turns a binding property id
 * into its name through InnerBrLookup. The switch and both tables must list the same layouts with
 * the same tag strings, or a layout gets no binding or throws.
 */
package com.dorbefen.dorbefen_fair;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.dorbefen.dorbefen_fair.databinding.BadgeFragmentMyBadgeBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.BadgeFragmentOfflineBadgeBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.BadgeFragmentTransferBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.BadgeIncludeExtraBadgeContentBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.BadgeNativeRegistrationBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentExhibitorSuppliersFragmentBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentFairsearchExhibitorsBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentFairsearchProductsBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairEnquireBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairReviewPhotoBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairSearchProductAndCompanyBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairSettinglistBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.FragmentSimilarProductListBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.IncludeCompanyNameInfoBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.IncludeCompanyNameInfoContainPictureBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.IncludeSampleOrderDetailBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.IncludeSmallOrdersDetailsBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.ItemviewAllProductHeaderBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.ListcellFairsearchExhibitorsSuppliersListBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.ListcellDorbefenFairsearchAllProductBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.ListcellHktdcfairEnquireFormSimilarProductListResultBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.ListcellHktdcfairTradefairsSearchProductResultBindingImpl;
import com.dorbefen.dorbefen_fair.databinding.TradefairViewAllProductListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is static and filled in static initializers, so an instance holds nothing of its own
 * and any number of instances share the same tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The LAYOUT_* constants serve only as switch labels in getDataBinder, but the static block
   * below writes the same numbers as literals, so a constant and its put must change together.
   * Zero is never used, because SparseIntArray.get returns 0 for a missing key and getDataBinder
   * reads 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_BADGEFRAGMENTMYBADGE = 1;

  private static final int LAYOUT_BADGEFRAGMENTNATIVEREGISTRATION = 2;

  private static final int LAYOUT_BADGEFRAGMENTOFFLINEBADGE = 3;

  private static final int LAYOUT_BADGEFRAGMENTTRANSFER = 4;

  private static final int LAYOUT_BADGEINCLUDEEXTRABADGECONTENT = 5;

  private static final int LAYOUT_FRAGMENTEXHIBITORSUPPLIERSFRAGMENT = 6;

  private static final int LAYOUT_FRAGMENTFAIRSEARCHEXHIBITORS = 7;

  private static final int LAYOUT_FRAGMENTFAIRSEARCHPRODUCTS = 8;

  private static final int LAYOUT_FRAGMENTHKTDCFAIRENQUIRE = 9;

  private static final int LAYOUT_FRAGMENTHKTDCFAIRREVIEWPHOTO = 10;

  private static final int LAYOUT_FRAGMENTHKTDCFAIRSEARCHPRODUCTANDCOMPANY = 11;

  private static final int LAYOUT_FRAGMENTHKTDCFAIRSETTINGLIST = 12;

  private static final int LAYOUT_FRAGMENTSIMILARPRODUCTLIST = 13;

  private static final int LAYOUT_INCLUDECOMPANYNAMEINFO = 14;

  private static final int LAYOUT_INCLUDECOMPANYNAMEINFOCONTAINPICTURE = 15;

  private static final int LAYOUT_INCLUDESAMPLEORDERDETAIL = 16;

  private static final int LAYOUT_INCLUDESMALLORDERSDETAILS = 17;

  private static final int LAYOUT_ITEMVIEWALLPRODUCTHEADER = 18;

  private static final int LAYOUT_LISTCELLFAIRSEARCHEXHIBITORSSUPPLIERSLIST = 19;

  /**
   * The value, not the declaration order, is what counts: 21 is registered below for
   * listcell_hktdcfair_enquire_form_similar_product_list_result, and the constant declared next
   * holds 20.
   */
  private static final int LAYOUT_LISTCELLHKTDCFAIRENQUIREFORMSIMILARPRODUCTLISTRESULT = 21;

  /**
   * The name of this constant differs from the layout it selects; the put for
   * listcell_dorbefen_fairsearch_all_product stores 20, and the case labelled with this constant
   * checks that layout's tag.
   */
  private static final int LAYOUT_LISTCELLHKTDCFAIRSEARCHALLPRODUCT = 20;

  private static final int LAYOUT_LISTCELLHKTDCFAIRTRADEFAIRSSEARCHPRODUCTRESULT = 22;

  private static final int LAYOUT_TRADEFAIRVIEWALLPRODUCTLIST = 23;

  /**
   * Keys are R.layout resource ids and values are the local ids 1 to 23. The initial capacity of
   * 23 matches the 23 puts, so the table need not grow while the static block runs.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);

  static {
    // This block runs once, when the class is initialized, so the table is full before any method
    // can read it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.badge_fragment_my_badge, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.badge_fragment_native_registration, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.badge_fragment_offline_badge, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.badge_fragment_transfer, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.badge_include_extra_badge_content, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_exhibitor_suppliers_fragment, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fairsearch_exhibitors, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fairsearch_products, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hktdcfair_enquire, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hktdcfair_review_photo, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hktdcfair_search_product_and_company, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hktdcfair_settinglist, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_similar_product_list, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_company_name_info, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_company_name_info_contain_picture, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_sample_order_detail, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_small_orders_details, 17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.itemview_all_product_header, 18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listcell_fairsearch_exhibitors_suppliers_list, 19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listcell_dorbefen_fairsearch_all_product, 20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listcell_hktdcfair_enquire_form_similar_product_list_result, 21);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listcell_hktdcfair_tradefairs_search_product_result, 22);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tradefair_view_all_product_list, 23);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not in the table comes back as 0, which skips the whole block and falls
    // through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag, not the layout id, confirms which layout the view was inflated from, so it is
      // read before the switch.
      final Object tag = view.getTag();
      // A missing tag throws instead of returning null. Null therefore means only that the layout
      // is unknown, and a known layout with an untagged view shows up as a failure.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string. Any other tag throws IllegalArgumentException
      // with the layout name and the received tag. There is no default case: the table holds only
      // the values 1 to 23, and every one of those has a case, so a positive local id always
      // returns or throws here.
      switch(localizedLayoutId) {
        // Every case has the same shape: compare the tag with the layout's literal string,
        // construct the binding with the given component and view, or throw with the received tag
        // in the message.
        case  LAYOUT_BADGEFRAGMENTMYBADGE: {
          if ("layout/badge_fragment_my_badge_0".equals(tag)) {
            return new BadgeFragmentMyBadgeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for badge_fragment_my_badge is invalid. Received: " + tag);
        }
        // The binding class here is BadgeNativeRegistrationBindingImpl; the tag string and the
        // matching InnerLayoutIdLookup key must stay
        // "layout/badge_fragment_native_registration_0".
        case  LAYOUT_BADGEFRAGMENTNATIVEREGISTRATION: {
          if ("layout/badge_fragment_native_registration_0".equals(tag)) {
            return new BadgeNativeRegistrationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for badge_fragment_native_registration is invalid. Received: " + tag);
        }
        case  LAYOUT_BADGEFRAGMENTOFFLINEBADGE: {
          if ("layout/badge_fragment_offline_badge_0".equals(tag)) {
            return new BadgeFragmentOfflineBadgeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for badge_fragment_offline_badge is invalid. Received: " + tag);
        }
        case  LAYOUT_BADGEFRAGMENTTRANSFER: {
          if ("layout/badge_fragment_transfer_0".equals(tag)) {
            return new BadgeFragmentTransferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for badge_fragment_transfer is invalid. Received: " + tag);
        }
        case  LAYOUT_BADGEINCLUDEEXTRABADGECONTENT: {
          if ("layout/badge_include_extra_badge_content_0".equals(tag)) {
            return new BadgeIncludeExtraBadgeContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for badge_include_extra_badge_content is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXHIBITORSUPPLIERSFRAGMENT: {
          if ("layout/fragment_exhibitor_suppliers_fragment_0".equals(tag)) {
            return new FragmentExhibitorSuppliersFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_exhibitor_suppliers_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAIRSEARCHEXHIBITORS: {
          if ("layout/fragment_fairsearch_exhibitors_0".equals(tag)) {
            return new FragmentFairsearchExhibitorsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fairsearch_exhibitors is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAIRSEARCHPRODUCTS: {
          if ("layout/fragment_fairsearch_products_0".equals(tag)) {
            return new FragmentFairsearchProductsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fairsearch_products is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHKTDCFAIRENQUIRE: {
          if ("layout/fragment_hktdcfair_enquire_0".equals(tag)) {
            return new FragmentHktdcfairEnquireBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hktdcfair_enquire is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHKTDCFAIRREVIEWPHOTO: {
          if ("layout/fragment_hktdcfair_review_photo_0".equals(tag)) {
            return new FragmentHktdcfairReviewPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hktdcfair_review_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHKTDCFAIRSEARCHPRODUCTANDCOMPANY: {
          if ("layout/fragment_hktdcfair_search_product_and_company_0".equals(tag)) {
            return new FragmentHktdcfairSearchProductAndCompanyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hktdcfair_search_product_and_company is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHKTDCFAIRSETTINGLIST: {
          if ("layout/fragment_hktdcfair_settinglist_0".equals(tag)) {
            return new FragmentHktdcfairSettinglistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hktdcfair_settinglist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIMILARPRODUCTLIST: {
          if ("layout/fragment_similar_product_list_0".equals(tag)) {
            return new FragmentSimilarProductListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_similar_product_list is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDECOMPANYNAMEINFO: {
          if ("layout/include_company_name_info_0".equals(tag)) {
            return new IncludeCompanyNameInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_company_name_info is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDECOMPANYNAMEINFOCONTAINPICTURE: {
          if ("layout/include_company_name_info_contain_picture_0".equals(tag)) {
            return new IncludeCompanyNameInfoContainPictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_company_name_info_contain_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESAMPLEORDERDETAIL: {
          if ("layout/include_sample_order_detail_0".equals(tag)) {
            return new IncludeSampleOrderDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_sample_order_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESMALLORDERSDETAILS: {
          if ("layout/include_small_orders_details_0".equals(tag)) {
            return new IncludeSmallOrdersDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_small_orders_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIEWALLPRODUCTHEADER: {
          if ("layout/itemview_all_product_header_0".equals(tag)) {
            return new ItemviewAllProductHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for itemview_all_product_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTCELLFAIRSEARCHEXHIBITORSSUPPLIERSLIST: {
          if ("layout/listcell_fairsearch_exhibitors_suppliers_list_0".equals(tag)) {
            return new ListcellFairsearchExhibitorsSuppliersListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listcell_fairsearch_exhibitors_suppliers_list is invalid. Received: " + tag);
        }
        // Case 20 checks the tag of listcell_dorbefen_fairsearch_all_product. This pairs it with
        // the put of 20 for that layout, whatever the constant's name suggests.
        case  LAYOUT_LISTCELLHKTDCFAIRSEARCHALLPRODUCT: {
          if ("layout/listcell_dorbefen_fairsearch_all_product_0".equals(tag)) {
            return new ListcellDorbefenFairsearchAllProductBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listcell_dorbefen_fairsearch_all_product is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTCELLHKTDCFAIRENQUIREFORMSIMILARPRODUCTLISTRESULT: {
          if ("layout/listcell_hktdcfair_enquire_form_similar_product_list_result_0".equals(tag)) {
            return new ListcellHktdcfairEnquireFormSimilarProductListResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listcell_hktdcfair_enquire_form_similar_product_list_result is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTCELLHKTDCFAIRTRADEFAIRSSEARCHPRODUCTRESULT: {
          if ("layout/listcell_hktdcfair_tradefairs_search_product_result_0".equals(tag)) {
            return new ListcellHktdcfairTradefairsSearchProductResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listcell_hktdcfair_tradefairs_search_product_result is invalid. Received: " + tag);
        }
        case  LAYOUT_TRADEFAIRVIEWALLPRODUCTLIST: {
          if ("layout/tradefair_view_all_product_list_0".equals(tag)) {
            return new TradefairViewAllProductListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tradefair_view_all_product_list is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, so the caller
    // learns that this mapper has no binding for it.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps views[0] from being
    // read out of range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // As in the single-view overload, an untagged first view of a known layout throws a
      // RuntimeException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path through this overload that does not throw ends here, so it returns null for known
    // and unknown layouts alike.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The null check runs before the map lookup, so a null tag is answered with 0 without touching
    // InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The lookup result is kept as an Integer and checked for null before unboxing. Unboxing a
    // missing entry directly would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The table sits in a nested holder class, so Java builds it only when sKeys is first read, on
   * the first convertBrIdToString call. Its entries must match the BR constants id for id. For
   * example, BR.registrationViewModel is 2 and 2 maps to "registrationViewModel". A mismatch would
   * hand the library the wrong property name.
   */
  private static class InnerBrLookup {
    /**
     * Initial capacity 6 is room for the five ids 0 to 4 put below. SparseArray grows if more are
     * added.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // Id 0 is "_all", the entry matching BR._all. The other four ids are the named properties in
      // BR.
      sKeys.put(0, "_all");
      sKeys.put(1, "euItemChecked");
      sKeys.put(2, "registrationViewModel");
      sKeys.put(3, "tAndCContentChecked");
      sKeys.put(4, "optInOutItemChecked");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The keys are the same tag strings tested in getDataBinder's switch, and the values are the
     * same resource ids keyed in INTERNAL_LAYOUT_ID_LOOKUP. A tag therefore goes round trip:
     * "layout/include_company_name_info_0" becomes R.layout.include_company_name_info, which
     * INTERNAL_LAYOUT_ID_LOOKUP turns into 14, whose case accepts that same tag. Adding a layout
     * means adding it to all three places.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(23);

    static {
      // Like INTERNAL_LAYOUT_ID_LOOKUP, this holder is filled once, on first access from
      // getLayoutId, and is only read afterwards.
      sKeys.put("layout/badge_fragment_my_badge_0", com.dorbefen.dorbefen_fair.R.layout.badge_fragment_my_badge);
      sKeys.put("layout/badge_fragment_native_registration_0", com.dorbefen.dorbefen_fair.R.layout.badge_fragment_native_registration);
      sKeys.put("layout/badge_fragment_offline_badge_0", com.dorbefen.dorbefen_fair.R.layout.badge_fragment_offline_badge);
      sKeys.put("layout/badge_fragment_transfer_0", com.dorbefen.dorbefen_fair.R.layout.badge_fragment_transfer);
      sKeys.put("layout/badge_include_extra_badge_content_0", com.dorbefen.dorbefen_fair.R.layout.badge_include_extra_badge_content);
      sKeys.put("layout/fragment_exhibitor_suppliers_fragment_0", com.dorbefen.dorbefen_fair.R.layout.fragment_exhibitor_suppliers_fragment);
      sKeys.put("layout/fragment_fairsearch_exhibitors_0", com.dorbefen.dorbefen_fair.R.layout.fragment_fairsearch_exhibitors);
      sKeys.put("layout/fragment_fairsearch_products_0", com.dorbefen.dorbefen_fair.R.layout.fragment_fairsearch_products);
      sKeys.put("layout/fragment_hktdcfair_enquire_0", com.dorbefen.dorbefen_fair.R.layout.fragment_hktdcfair_enquire);
      sKeys.put("layout/fragment_hktdcfair_review_photo_0", com.dorbefen.dorbefen_fair.R.layout.fragment_hktdcfair_review_photo);
      sKeys.put("layout/fragment_hktdcfair_search_product_and_company_0", com.dorbefen.dorbefen_fair.R.layout.fragment_hktdcfair_search_product_and_company);
      sKeys.put("layout/fragment_hktdcfair_settinglist_0", com.dorbefen.dorbefen_fair.R.layout.fragment_hktdcfair_settinglist);
      sKeys.put("layout/fragment_similar_product_list_0", com.dorbefen.dorbefen_fair.R.layout.fragment_similar_product_list);
      sKeys.put("layout/include_company_name_info_0", com.dorbefen.dorbefen_fair.R.layout.include_company_name_info);
      sKeys.put("layout/include_company_name_info_contain_picture_0", com.dorbefen.dorbefen_fair.R.layout.include_company_name_info_contain_picture);
      sKeys.put("layout/include_sample_order_detail_0", com.dorbefen.dorbefen_fair.R.layout.include_sample_order_detail);
      sKeys.put("layout/include_small_orders_details_0", com.dorbefen.dorbefen_fair.R.layout.include_small_orders_details);
      sKeys.put("layout/itemview_all_product_header_0", com.dorbefen.dorbefen_fair.R.layout.itemview_all_product_header);
      sKeys.put("layout/listcell_fairsearch_exhibitors_suppliers_list_0", com.dorbefen.dorbefen_fair.R.layout.listcell_fairsearch_exhibitors_suppliers_list);
      // This key is the tag that case 20 accepts. Its value is the layout that
      // INTERNAL_LAYOUT_ID_LOOKUP maps to 20.
      sKeys.put("layout/listcell_dorbefen_fairsearch_all_product_0", com.dorbefen.dorbefen_fair.R.layout.listcell_dorbefen_fairsearch_all_product);
      sKeys.put("layout/listcell_hktdcfair_enquire_form_similar_product_list_result_0", com.dorbefen.dorbefen_fair.R.layout.listcell_hktdcfair_enquire_form_similar_product_list_result);
      sKeys.put("layout/listcell_hktdcfair_tradefairs_search_product_result_0", com.dorbefen.dorbefen_fair.R.layout.listcell_hktdcfair_tradefairs_search_product_result);
      sKeys.put("layout/tradefair_view_all_product_list_0", com.dorbefen.dorbefen_fair.R.layout.tradefair_view_all_product_list);
    }
  }
}
