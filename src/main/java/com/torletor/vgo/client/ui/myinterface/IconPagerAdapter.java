package com.torletor.vgo.client.ui.myinterface;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}
