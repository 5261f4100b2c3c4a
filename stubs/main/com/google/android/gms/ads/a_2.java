// Stands in for the AdMob ad listener under its shrunk name (Google Play services ads).
package com.google.android.gms.ads;

public abstract class a_2 extends AdListener {
}
