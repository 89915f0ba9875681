/*
 * Reports SIZE_4X2 as this provider's size, with the rest inherited from BaseWidgetProvider.
 */
package com.telnerex.magicwidgets.provider;

import widget.provider.BaseWidgetProvider;
import widget.provider.WidgetSize;

public class MWWidget4x2Provider extends BaseWidgetProvider {
    @Override
    public WidgetSize getWidgetSize() {
        return WidgetSize.SIZE_4X2;
    }

}
