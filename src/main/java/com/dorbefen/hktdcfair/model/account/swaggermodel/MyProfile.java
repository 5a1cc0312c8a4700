/*
 * Wraps the user object found under the dorbefen_sso_user key and copies edits from a profile form
 * back into it. The shortcut getters reach through the wrapped user to its basic and extended
 * profiles, and updateValue writes the form's values into those nested objects in place rather
 * than building new ones. Because of that, the wrapped user and every nested part it touches must
 * already exist before updateValue is called.
 */
package com.dorbefen.hktdcfair.model.account.swaggermodel;

import com.google.gson.annotations.SerializedName;
import com.dorbefen.hktdcfair.model.account.CountryAreaCode;
import com.dorbefen.hktdcfair.model.myprofile.DORBEFENFairEditProfileForm;

/**
 * Wrapper for a response whose user sits under the dorbefen_sso_user key.
 */
public class MyProfile {

    @SerializedName("dorbefen_sso_user")
    private DORBEFENSsoUser dorbefenSsoUser;

    public DORBEFENSsoUser getDorbefenSsoUser() {
        return dorbefenSsoUser;
    }

    public void setDorbefenSsoUser(DORBEFENSsoUser dorbefenSsoUser) {
        this.dorbefenSsoUser = dorbefenSsoUser;
    }

    /**
     * Throws NullPointerException if dorbefenSsoUser has not been set or deserialized.
     */
    public BasicProfile getBasicProfile() {
        return getDorbefenSsoUser().getBasicProfile();
    }

    /**
     * Like getBasicProfile, throws NullPointerException when no user is set; it returns null if
     * the user has no extended profile.
     */
    public ExtendedProfile getExtendedProfile() {
        return getDorbefenSsoUser().getExtendedProfile();
    }

    public void updateValue(DORBEFENFairEditProfileForm dorbefenFairEditProfileForm) {
        // Each step writes one form value through the nested getters; a null part anywhere in a
        // chain, such as personal details, company info, address, tel or mobile phone, throws
        // NullPointerException partway and leaves the earlier fields already updated.
        getBasicProfile().setTitle(dorbefenFairEditProfileForm.getTitle());
        getBasicProfile().setFirstName(dorbefenFairEditProfileForm.getFirstName());
        getBasicProfile().setLastName(dorbefenFairEditProfileForm.getLastName());
        getExtendedProfile().getPersonalDetails().setPosition(dorbefenFairEditProfileForm.getPosition());

        //company info
        getBasicProfile().setCompany(dorbefenFairEditProfileForm.getCompanyName());
        // The form's codes are turned into text with String.valueOf before they are stored,
        // because the profile setters take Strings.
        getBasicProfile().setCountryCode(String.valueOf(dorbefenFairEditProfileForm.getAccountCountryCode()));
        getBasicProfile().setStateOrProvinceCode(String.valueOf(dorbefenFairEditProfileForm.getAccountProvinceCode()));
        getBasicProfile().setCityCode(String.valueOf(dorbefenFairEditProfileForm.getAccountCityCode()));

        //company address
        getExtendedProfile().getCompanyInfo().getAddress().setLine1(dorbefenFairEditProfileForm.getCompanyAddressRoom());
        getExtendedProfile().getCompanyInfo().getAddress().setLine2(dorbefenFairEditProfileForm.getCompanyAddressStreet());
        getExtendedProfile().getCompanyInfo().getAddress().setLine3(dorbefenFairEditProfileForm.getCompanyAddressDistrict());
        getExtendedProfile().getCompanyInfo().getAddress().setLine4(dorbefenFairEditProfileForm.getCompanyAddressState());
        getExtendedProfile().getCompanyInfo().getAddress().setPostalCode(dorbefenFairEditProfileForm.getCompanyPostalCode());

        getExtendedProfile().getCompanyInfo().getAddress().setCountryCode(String.valueOf(dorbefenFairEditProfileForm.getCompanyCountryCode()));
        getExtendedProfile().getCompanyInfo().getAddress().setStateOrProvinceCode(String.valueOf(dorbefenFairEditProfileForm.getCompanyProvinceCode()));
        getExtendedProfile().getCompanyInfo().getAddress().setCityCode(String.valueOf(dorbefenFairEditProfileForm.getCompanyCityCode()));

        //company tel
        String telStr = dorbefenFairEditProfileForm.getTelephoneCountryCode();
        // CountryAreaCode derives a country code and an area code from the one form string; the
        // company phone stores both parts.
        CountryAreaCode tel = new CountryAreaCode(telStr);
        getExtendedProfile().getCompanyInfo().getTel().setCountryCode(tel.getCountryCode());
        getExtendedProfile().getCompanyInfo().getTel().setAreaCode(tel.getAreaCode());
        getExtendedProfile().getCompanyInfo().getTel().setNumber(dorbefenFairEditProfileForm.getTelephoneNumber());

        //mobile
        String mobStr = dorbefenFairEditProfileForm.getMobileCountryCode();
        // The mobile number is parsed the same way, but only its country code is stored, so any
        // area code part is dropped.
        CountryAreaCode mob = new CountryAreaCode(mobStr);
        getBasicProfile().getMobilePhone().setCountryCode(mob.getCountryCode());
        getBasicProfile().getMobilePhone().setNumber(dorbefenFairEditProfileForm.getMobileNumber());

        getExtendedProfile().getCompanyInfo().setEmail(dorbefenFairEditProfileForm.getCompanyEmail());
        getExtendedProfile().getCompanyInfo().setWebsite(dorbefenFairEditProfileForm.getCompanyWebsite());

        getExtendedProfile().getCompanyInfo().setCompanyHqCountryCode(String.valueOf(dorbefenFairEditProfileForm.getCompanyHeadOfficeCountryCode()));
        // The lists returned by the form are stored by reference, so later changes to those lists
        // also change this profile.
        getExtendedProfile().getCompanyInfo().setNatureOfBiz(dorbefenFairEditProfileForm.getCompanyNatureBiz());
        getExtendedProfile().getCompanyInfo().setIndustryProductServiceCategory(dorbefenFairEditProfileForm.getCompanyIndustry());
    }

}
