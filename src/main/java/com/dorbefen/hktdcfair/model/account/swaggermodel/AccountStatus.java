package com.dorbefen.hktdcfair.model.account.swaggermodel;

/**
 * Gson model of the account status section. The app reads none of its fields.
 */
public class AccountStatus {
}
