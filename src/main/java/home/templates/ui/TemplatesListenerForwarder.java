/*
 * Relays each of the four item callbacks to whatever clickListener the adapter holds at the moment
 * of the click. Because the field is read on each call, a listener set or replaced after
 * construction still receives events. A click while the field is null is dropped.
 */
package home.templates.ui;

import com.telnerex.magicwidgets.main.home.ui.HomeTemplatesListView;

public class TemplatesListenerForwarder implements HomeTemplatesListView.TemplateItemClickListener
{
    public final HomeTemplatesListView.TemplatesAdapter adapter;
    
    public TemplatesListenerForwarder(HomeTemplatesListView.TemplatesAdapter newAdapter)
    {
        adapter=newAdapter;
    }
    
    @Override public void onEditClick(int position)
    {
        // The field is read into a local once, so the null check and the call use the same
        // listener.
        HomeTemplatesListView.TemplateItemClickListener itemListener=adapter.clickListener;
        if(itemListener != null)
            itemListener.onEditClick(position);
    }
    
    @Override public void onCloseClick(int position)
    {
        HomeTemplatesListView.TemplateItemClickListener itemListener=adapter.clickListener;
        if(itemListener != null)
            itemListener.onCloseClick(position);
    }
    
    @Override public void onItemClick(int position)
    {
        HomeTemplatesListView.TemplateItemClickListener itemListener=adapter.clickListener;
        if(itemListener != null)
            itemListener.onItemClick(position);
    }
    
     @Override public void onUseClick(int position)
    {
        HomeTemplatesListView.TemplateItemClickListener itemListener=adapter.clickListener;
        if(itemListener != null)
            itemListener.onUseClick(position);
    }
}
