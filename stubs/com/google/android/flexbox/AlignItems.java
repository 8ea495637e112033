// Stand-in for Flexbox's AlignItems: where a child sits across its row.
package com.google.android.flexbox;

public @interface AlignItems {
    int FLEX_START = 0;
    int CENTER = 2;
}
