/*
 * Reports SIZE_2X2 as this provider's size, with the rest inherited from BaseWidgetProvider.
 */
package com.telnerex.magicwidgets.provider;

import widget.provider.BaseWidgetProvider;
import widget.provider.WidgetSize;

public class MWWidget2x2Provider extends BaseWidgetProvider {
    @Override
    public WidgetSize getWidgetSize() {
        return WidgetSize.SIZE_2X2;
    }

}
