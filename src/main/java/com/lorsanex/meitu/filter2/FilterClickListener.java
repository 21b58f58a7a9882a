package com.lorsanex.meitu.filter2;

import android.view.View;

public interface FilterClickListener extends View.OnClickListener {
}
