// Stands in for the Facebook SDK's dialog listener (sign-in, app requests, feed).
package com.b.a;

import android.os.Bundle;

public interface DialogListener {

	void onComplete(Bundle values);
}
