/*
 * Empty class with no fields or methods.
 */
package com.dorbefen.hktdcfair.model;

public class DORBEFENFairResponseCustomParamData {

}
