/*
 * Reports SIZE_4X4 as this provider's size, with the rest inherited from BaseWidgetProvider.
 */
package com.telnerex.magicwidgets.provider;

import widget.provider.BaseWidgetProvider;
import widget.provider.WidgetSize;

public class MWWidget4x4Provider extends BaseWidgetProvider {
    @Override
    public WidgetSize getWidgetSize() {
        return WidgetSize.SIZE_4X4;
    }

}
