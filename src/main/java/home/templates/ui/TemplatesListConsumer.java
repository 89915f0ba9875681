package home.templates.ui;

import com.telnerex.magicwidgets.main.home.ui.HomeTemplatesListView;

import app.template.model.TemplateLoadResult;

import e.n.r;

/**
 * Receives load results for a HomeTemplatesListView and passes each one to its onDataChanged.
 */
public final class TemplatesListConsumer implements r
{
    public final HomeTemplatesListView listView;    
    
    public TemplatesListConsumer(HomeTemplatesListView newListView)
    {
        listView=newListView;
    }
    /**
     * The cast throws ClassCastException for any payload that is not a TemplateLoadResult.
     */
    @Override public final void a(Object object)
    {
        listView.onDataChanged((TemplateLoadResult)object);
    }
}
