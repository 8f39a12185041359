// Stand-in for com.xwray.groupie (Groupie 2.10, not served by the registry): OnItemClickListener.
package com.xwray.groupie;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(Item item, View view);
}
