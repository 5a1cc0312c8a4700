/*
 * Shows a fair's general-information entries as a tappable list and opens the chosen entry in a
 * shared web-view fragment. newInstance packs the fair code, fiscal year and menu-item list into
 * the arguments bundle. onCreate reads the code and year back, and onViewCreated reads the list
 * and hands it to an inner ArrayAdapter that draws each label. A tap looks up the same list by
 * position and sends a click event and a Tealium screen record tagged with the fair. It then
 * pushes either an offline-image page or an online-URL page, depending on the item's content type.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.generalinformation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.fair.menu.DORBEFENFairFairMenuItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairTradeFairsGeneralInformationFragment extends DORBEFENFairNavigationBaseFragment implements AdapterView.OnItemClickListener {
	
    /**
     * Shared by the adapter and onItemClick, which both index it by list position; it is not null
     * once onViewCreated has run, because a missing argument becomes an empty list.
     */
    private ArrayList<DORBEFENFairFairMenuItem> mGeneralInformationList;
    
    public static String GENERAL_INFORMATION_LIST_KEY = "GENERAL_INFORMATION_LIST_KEY";
    
    public static String FAIR_CODE_KEY = "FAIR_CODE_KEY";
    public static String FISCALYEAR_KEY = "FISCALYEAR_KEY";
    private String mFairCode;
    private String mFiscalYear;
    
    /**
     * Use this factory rather than the constructor, because onCreate and onViewCreated read every
     * value from the arguments bundle and call getArguments() without a null check.
     */
    public static DORBEFENFairTradeFairsGeneralInformationFragment newInstance(String fairCode, String fiscalYear, ArrayList<DORBEFENFairFairMenuItem> generalInformationList) {
        DORBEFENFairTradeFairsGeneralInformationFragment fragment = new DORBEFENFairTradeFairsGeneralInformationFragment();

        // Supply the list and fair info as arguments.
        Bundle args = new Bundle();
        args.putParcelableArrayList(GENERAL_INFORMATION_LIST_KEY, generalInformationList);
        args.putString(FAIR_CODE_KEY, fairCode);
        args.putString(FISCALYEAR_KEY, fiscalYear);
        fragment.setArguments(args);
        
        return fragment;
    }
	
	@Override
	protected String getDefaultFragmentTitle() {
		return getResources().getString(R.string.title_hktdcfair_tradefairs_general_information_fragment);
	}

	@Override
	protected void bindLayoutWithToolBarActions(View view) {
	}

	@Override
	protected int getNavigationBarRes() {
		return R.layout.navigationbar_hktdcfair_qrcode;
	}

	@Override
	protected int getContentLayoutRes() {
		return R.layout.fragment_hktdcfair_tradefairs_general_information;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFairCode = getArguments().getString(FAIR_CODE_KEY);
        mFiscalYear = getArguments().getString(FISCALYEAR_KEY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read here rather than in onCreate, so the list is loaded each time the view is built;
        // with an empty list the ListView shows no rows and no click can arrive.
        mGeneralInformationList = getArguments().getParcelableArrayList(GENERAL_INFORMATION_LIST_KEY);

        if (mGeneralInformationList == null) {
            mGeneralInformationList = new ArrayList<>();
        }
        
        ListView generalInformationListView = view.findViewById(R.id.general_information_listview);
        generalInformationListView.setAdapter(new GeneralInformationListAdapter(getActivity(), mGeneralInformationList));
        generalInformationListView.setOnItemClickListener(this);
    }
	
	// List Adapter Class
	private class GeneralInformationListAdapter extends ArrayAdapter<DORBEFENFairFairMenuItem> {

	    public GeneralInformationListAdapter(Context context, List<DORBEFENFairFairMenuItem> generalItemList) {
	    	super(context, R.layout.listcell_hktdcfair_tradefairs_general_information, generalItemList);
	    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Get cell view
			if (convertView == null) {
				// Construct cell view if not existed
				convertView = getActivity().getLayoutInflater().inflate(R.layout.listcell_hktdcfair_tradefairs_general_information, parent, false);
			}
			
            // Reads the fragment's list directly; it is the same list given to this adapter's
            // constructor, so the position here matches the row's item.
            DORBEFENFairFairMenuItem generalInformation = mGeneralInformationList.get(position);
            
            TextView titleTextView = (TextView) convertView.findViewById(R.id.general_information_title);
            titleTextView.setText(generalInformation.mLabel);
			
        	return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DORBEFENFairFairMenuItem generalInformation = mGeneralInformationList.get(position);

        DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(mFairCode, mFiscalYear, "GeneralInfo_" +  generalInformation.mLabel);
        
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
		tealiumScreenSender.setTypeExhibitions();
		tealiumScreenSender.setFairInfo(mFairCode, mFiscalYear);
		tealiumScreenSender.setArticleTitle(generalInformation.mLabel);
		// With label Venue, fair code ABC and fiscal year FY1 the screen name becomes
		// Exhibitions_GeneralInfo_Venue_ABC_FY1; the second argument is the fixed section name.
		tealiumScreenSender.sendTrackDataWithScreenNames(String.format("Exhibitions_GeneralInfo_%1$s_%2$s_%3$s", generalInformation.mLabel, mFairCode, mFiscalYear),
				"GeneralInfo");
		
        // Go to next webview
        if(generalInformation.getContentType() == DORBEFENFairSharedWebViewContentFragment.TYPE_OFFLINE_IMAGE){
        	
        	pushToFragment(DORBEFENFairSharedWebViewContentFragment.newInstance(generalInformation.mLabel, generalInformation.mUrl, DORBEFENFairSharedWebViewContentFragment.TYPE_OFFLINE_IMAGE, false));
        }else{
        	
        	String link = generalInformation.mUrl;
        	// Only an item labelled exactly Contact Us, compared case-sensitively, has surrounding
        	// whitespace stripped from its URL before it is loaded.
        	if("Contact Us".equals(generalInformation.mLabel)){
        		link = link.trim();
        	}
        	pushToFragment(DORBEFENFairSharedWebViewContentFragment.newInstance(generalInformation.mLabel, link, DORBEFENFairSharedWebViewContentFragment.TYPE_ONLINE_URL, false));
        }
	}

}
