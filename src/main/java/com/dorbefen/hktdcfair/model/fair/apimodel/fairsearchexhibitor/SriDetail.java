package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor;

/**
 * An entry of a company's "sriDetail" list. The app keeps it with the company but reads none of
 * its fields.
 */
public class SriDetail {
}
