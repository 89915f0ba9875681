/*
 * Asks TemplateDataManager to load more when a list nears its end. The view's loading flag is set
 * before refresh is called, so later scroll events start no second load, and nothing is requested
 * once allLoaded is set.
 */
package home.templates.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnerex.magicwidgets.main.home.ui.HomeTemplatesListView;

import app.template.model.TemplateDataManager;

public class TemplatesScrollListener extends RecyclerView.OnScrollListener
{
    public final HomeTemplatesListView listView;
    
    public TemplatesScrollListener(HomeTemplatesListView newListView)
    {
        listView=newListView;
    }
    
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass.
        LinearLayoutManager layoutManager=(LinearLayoutManager)recyclerView.getLayoutManager();
        int lastVisible=layoutManager.findLastVisibleItemPosition();
        // With 30 items and a builtInCount of 3, the boundary is 28 and a load starts once
        // position 25 or later is visible.
        int boundary=layoutManager.getItemCount()-2;
        // reachedEnd compares lastVisible against a boundary two positions before getItemCount(), moved by
        // listView.builtInCount.
        boolean reachedEnd=lastVisible>=boundary-listView.builtInCount;
        // Only forward movement counts: dy when the list is vertical, dx when it is horizontal.
        boolean isScrolling=(listView.orientation==RecyclerView.VERTICAL && dy>0) || (listView.orientation==RecyclerView.HORIZONTAL && dx>0);
        if(reachedEnd && isScrolling && !listView.loading && !listView.allLoaded)
        {
            listView.loading=true;
            if(listView.dataHelper != null)
            {
                TemplateDataManager.instance.refresh
                (
                    listView.getContext(),
                    listView.widgetType
                );
            }
        }
    }
}
