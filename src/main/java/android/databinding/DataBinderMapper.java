package android.databinding;

import android.view.View;

import com.dorbefen.dorbefen_fair.databinding.FragmentExhibitorSuppliersFragmentBinding;
import com.dorbefen.dorbefen_fair.databinding.FragmentFairsearchExhibitorsBinding;
import com.dorbefen.dorbefen_fair.databinding.FragmentFairsearchProductsBinding;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairContactExhibitorBinding;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairMybadgeBinding;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairReviewPhotoBinding;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairSearchProductAndCompanyBinding;
import com.dorbefen.dorbefen_fair.databinding.FragmentSimilarProductListBinding;
import com.dorbefen.dorbefen_fair.databinding.IncludeCompanyNameInfoBinding;
import com.dorbefen.dorbefen_fair.databinding.IncludeCompanyNameInfoContainPictureBinding;
import com.dorbefen.dorbefen_fair.databinding.IncludeSampleOrderDetailBinding;
import com.dorbefen.dorbefen_fair.databinding.IncludeSmallOrdersDetailsBinding;
import com.dorbefen.dorbefen_fair.databinding.ItemviewAllProductHeaderBinding;
import com.dorbefen.dorbefen_fair.databinding.ListcellFairsearchExhibitorsSuppliersListBinding;
import com.dorbefen.dorbefen_fair.databinding.ListcellDorbefenFairsearchAllProductBinding;
import com.dorbefen.dorbefen_fair.databinding.ListcellHktdcfairEnquireFormSimilarProductListResultBinding;
import com.dorbefen.dorbefen_fair.databinding.ListcellHktdcfairTradefairsSearchProductResultBinding;
import com.dorbefen.dorbefen_fair.databinding.TradefairViewAllProductListBinding;
import com.dorbefen.marketplace.R;

/**
 * Maps layout ids and layout root tags to their binding classes. Layouts come from two R classes:
 * the imported one and com.dorbefen.dorbefen_fair.R. Each layout listed here needs a case in both
 * getDataBinder and getLayoutId, or it cannot be bound from a plain inflated view.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 22;
  public DataBinderMapper() {
  }
  /**
   * Picks the binding class by layoutId and binds the already inflated view. The view must still
   * carry that layout's root tag, because each bind() checks it and throws otherwise.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
                case  R.layout.fragment_exhibitor_suppliers_fragment: {
          return FragmentExhibitorSuppliersFragmentBinding.bind(view, bindingComponent);
        }
                case  R.layout.fragment_fairsearch_exhibitors: {
          return FragmentFairsearchExhibitorsBinding.bind(view, bindingComponent);
        }
                case  R.layout.fragment_fairsearch_products: {
          return FragmentFairsearchProductsBinding.bind(view, bindingComponent);
        }
                case  R.layout.fragment_hktdcfair_contact_exhibitor: {
          return FragmentHktdcfairContactExhibitorBinding.bind(view, bindingComponent);
        }
                case  R.layout.fragment_hktdcfair_mybadge: {
          return FragmentHktdcfairMybadgeBinding.bind(view, bindingComponent);
        }
                case  R.layout.fragment_hktdcfair_review_photo: {
          return FragmentHktdcfairReviewPhotoBinding.bind(view, bindingComponent);
        }
                case  R.layout.fragment_hktdcfair_search_product_and_company: {
          return FragmentHktdcfairSearchProductAndCompanyBinding.bind(view, bindingComponent);
        }
                case  R.layout.fragment_similar_product_list: {
          return FragmentSimilarProductListBinding.bind(view, bindingComponent);
        }
                case  com.dorbefen.dorbefen_fair.R.layout.include_company_name_info: {
          return IncludeCompanyNameInfoBinding.bind(view, bindingComponent);
        }
                case  com.dorbefen.dorbefen_fair.R.layout.include_company_name_info_contain_picture: {
          return IncludeCompanyNameInfoContainPictureBinding.bind(view, bindingComponent);
        }
                case  com.dorbefen.dorbefen_fair.R.layout.include_sample_order_detail: {
          return IncludeSampleOrderDetailBinding.bind(view, bindingComponent);
        }
                case  com.dorbefen.dorbefen_fair.R.layout.include_small_orders_details: {
          return IncludeSmallOrdersDetailsBinding.bind(view, bindingComponent);
        }
                case  com.dorbefen.dorbefen_fair.R.layout.itemview_all_product_header: {
          return ItemviewAllProductHeaderBinding.bind(view, bindingComponent);
        }
                case  com.dorbefen.dorbefen_fair.R.layout.listcell_fairsearch_exhibitors_suppliers_list: {
          return ListcellFairsearchExhibitorsSuppliersListBinding.bind(view, bindingComponent);
        }
                case  com.dorbefen.dorbefen_fair.R.layout.listcell_dorbefen_fairsearch_all_product: {
          return ListcellDorbefenFairsearchAllProductBinding.bind(view, bindingComponent);
        }
                case  com.dorbefen.dorbefen_fair.R.layout.listcell_hktdcfair_enquire_form_similar_product_list_result: {
          return ListcellHktdcfairEnquireFormSimilarProductListResultBinding.bind(view, bindingComponent);
        }
                case  R.layout.listcell_hktdcfair_tradefairs_search_product_result: {
          return ListcellHktdcfairTradefairsSearchProductResultBinding.bind(view, bindingComponent);
        }
                case  R.layout.tradefair_view_all_product_list: {
          return TradefairViewAllProductListBinding.bind(view, bindingComponent);
        }
    }
    // Any layoutId without a case gets null, not an exception, so callers must check for null.
    return null;
  }
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }
  /**
   * Turns a root view tag such as "layout/fragment_hktdcfair_mybadge_0" back into its layout id.
   * Returns 0 for a null tag or any tag not listed.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The switch is on String.hashCode() of the whole tag. Each case key must be recomputed if the
    // tag text changes, including the "_0" suffix.
    final int code = tag.hashCode();
    switch(code) {
      case -2004534346: {
        // Two different strings can share a hash, so equals() confirms the exact tag before its id
        // is returned. A match on the hash alone falls through to break and then to 0.
        if(tag.equals("layout/listcell_fairsearch_exhibitors_suppliers_list_0")) {
          return com.dorbefen.dorbefen_fair.R.layout.listcell_fairsearch_exhibitors_suppliers_list;
        }
        break;
      }
      case -1992440794: {
        if(tag.equals("layout/fragment_exhibitor_suppliers_fragment_0")) {
          return R.layout.fragment_exhibitor_suppliers_fragment;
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
          return com.dorbefen.dorbefen_fair.R.layout.include_company_name_info_contain_picture;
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
          return com.dorbefen.dorbefen_fair.R.layout.include_company_name_info;
        }
        break;
      }
      case -808735938: {
        if(tag.equals("layout/fragment_fairsearch_products_0")) {
          return R.layout.fragment_fairsearch_products;
        }
        break;
      }
      case -216246383: {
        if(tag.equals("layout/fragment_fairsearch_exhibitors_0")) {
          return R.layout.fragment_fairsearch_exhibitors;
        }
        break;
      }
      case -19836136: {
        if(tag.equals("layout/listcell_dorbefen_fairsearch_all_product_0")) {
          return com.dorbefen.dorbefen_fair.R.layout.listcell_dorbefen_fairsearch_all_product;
        }
        break;
      }
      case 111166540: {
        if(tag.equals("layout/include_sample_order_detail_0")) {
          return com.dorbefen.dorbefen_fair.R.layout.include_sample_order_detail;
        }
        break;
      }
      case 468573541: {
        if(tag.equals("layout/listcell_hktdcfair_enquire_form_similar_product_list_result_0")) {
          return com.dorbefen.dorbefen_fair.R.layout.listcell_hktdcfair_enquire_form_similar_product_list_result;
        }
        break;
      }
      case 576030157: {
        if(tag.equals("layout/include_small_orders_details_0")) {
          return com.dorbefen.dorbefen_fair.R.layout.include_small_orders_details;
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
          return com.dorbefen.dorbefen_fair.R.layout.itemview_all_product_header;
        }
        break;
      }
    }
    // Unknown tags end here. Callers treat 0 as "no layout".
    return 0;
  }
  /**
   * Bounds check first, so a negative or too-large id gives null instead of an
   * ArrayIndexOutOfBoundsException. With the single key below, id 0 gives "_all" and id 1 gives
   * null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  private static class InnerBrLookup {
    /**
     * The index in this array is the id that convertBrIdToString takes, so entries must keep their
     * order.
     */
    static String[] sKeys = new String[]{
      "_all"};
  }
}
