package com.dorbefen.hktdcfair.model.fair.fairyearandhallplancodemodel;

/**
 * The "disclaimer" object of a fair context. The app keeps it but reads none of its fields.
 */
public class Disclaimer {
}
