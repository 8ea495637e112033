// Stand-in for Flexbox's JustifyContent: where each row's children sit along the row.
package com.google.android.flexbox;

public @interface JustifyContent {
    int FLEX_START = 0;
    int CENTER = 2;
}
