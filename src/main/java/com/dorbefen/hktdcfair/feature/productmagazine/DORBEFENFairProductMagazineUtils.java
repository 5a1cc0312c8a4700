/*
 * Declares an empty class with no members.
 */
package com.dorbefen.hktdcfair.feature.productmagazine;

public class DORBEFENFairProductMagazineUtils
{
}
