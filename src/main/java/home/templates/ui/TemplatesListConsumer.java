/*
 * Casts every emitted value to TemplateLoadResult and passes it to the list view, so it must only
 * observe LiveData of that type or the cast fails.
 */
package home.templates.ui;

import com.telnerex.magicwidgets.main.home.ui.HomeTemplatesListView;

import app.template.model.TemplateLoadResult;

import androidx.lifecycle.Observer;

public final class TemplatesListConsumer implements Observer<Object>
{
    public final HomeTemplatesListView listView;    
    
    public TemplatesListConsumer(HomeTemplatesListView newListView)
    {
        listView=newListView;
    }
    @Override public final void onChanged(Object object)
    {
        listView.onDataChanged((TemplateLoadResult)object);
    }
}
