package com.lanritro.content;

/**
 * Integer ids for account and company profile fields. The values run 0 to 27 with no gaps or
 * repeats. Declaration order does not follow numeric order, so a new field should take the next
 * free value, 28, and must not reuse one.
 */
public class AccountKeyStore {
	
	/**
	 * The field which represent the first name.
	 */
	public static final int FIELD_FIRST_NAME = 1;
	/**
	 * The field which represent the last name.
	 */
	public static final int FIELD_LAST_NAME = 2;
	/**
	 * The field which represent the personal title.
	 */
	public static final int FIELD_TITLE = 0;
	/**
	 * The field which represent the personal position.
	 */
	public static final int FIELD_POSITION = 3;
	/**
	 * The field which represent the company name.
	 */
	public static final int FIELD_COMPANY_NAME = 4;
	
	/**
	 * The field which represent the region of the company.
	 */
	public static final int FIELD_ACCOUNT_INFO_REGION = 5;
	/**
	 * The field which represent the province of the company.
	 */
	public static final int FIELD_ACCOUNT_INFO_PROVINCE = 6;
	/**
	 * The field which represent the city of the company.
	 */
	public static final int FIELD_ACCOUNT_INFO_CITY = 7;
	
	/**
	 * Parts of the company address, ids 8 to 11.
	 */
	public static final int FIELD_COMPANY_ADDRESS_ROOM = 8;
	public static final int FIELD_COMPANY_ADDRESS_STREET = 9;
	public static final int FIELD_COMPANY_ADDRESS_DISTRICT = 10;
	public static final int FIELD_COMPANY_ADDRESS_STATE = 11;
	
	/**
	 * The country code of the telephone number
	 */
	public static final int FIELD_TELEPHONE_COUNTRY_CODE = 12;
	/**
	 * The telephone number of the account.
	 */
	public static final int FIELD_TELEPHONE_NUMBER = 13;
	
	/**
	 * The country code of the mobile number.
	 */
	public static final int FIELD_MOBILE_COUNTRY_CODE = 14;
	/**
	 * The mobile number of the account.
	 */
	public static final int FIELD_MOBILE_NUMBER = 15;
	
	/**
	 * Whether the account allow whatsapp push or not.
	 */
	public static final int FIELE_WHATSAPP_CHECK = 18;
	
	/**
	 * The avatar image of the account.
	 */
	public static final int FIELD_AVATAR = 17;
	
	/**
	 * The website of the company
	 */
	public static final int FIELD_WEBSITE = 19;
	
	/**
	 * The email of the account.
	 */
	public static final int FIELD_ACCOUNT_INFO_EMAIL = 16;
	
	/**
	 * Company info ids 20 to 27 are separate from the account info region, province and city ids 5
	 * to 7.
	 */
	public static final int FIELD_COMPANY_INFO_EMAIL = 20;
	
	public static final int FIELD_COMPANY_INFO_POSTAL_CODE = 21;
	
	public static final int FIELD_COMPANY_INFO_REGION = 22;
	
	public static final int FIELD_COMPANY_INFO_PROVINCE = 23;
	
	public static final int FIELD_COMPANY_INFO_CITY = 24;
	
	public static final int FIELD_COMPANY_INFO_HEAD_OFFICE_REGION = 25;
	
	public static final int FIELD_COMPANY_INFO_NATURE_BUSINESS = 26;
	
	public static final int FIELD_COMPANY_INFO_INDUSTRY = 27;

}
