package com.dorbefen.dorbefen_fair;

/**
 * Ids 0 to 4 must equal the indexes in android.databinding.DataBinderMapper's property-name lookup.
 */
public class BR {
  public static final int _all = 0;

  public static final int euItemChecked = 1;

  public static final int optInOutItemChecked = 4;

  public static final int registrationViewModel = 2;

  public static final int tAndCContentChecked = 3;
}
