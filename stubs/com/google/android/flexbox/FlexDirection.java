// Stand-in for Flexbox's FlexDirection: the direction constant the code sets.
package com.google.android.flexbox;

public @interface FlexDirection {
    int ROW = 0;
}
