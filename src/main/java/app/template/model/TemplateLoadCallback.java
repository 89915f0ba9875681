/*
 * Handles a server-time request. Both callbacks clear the manager's cloudLoading flag and report
 * analytics code 3, and on success the time is folded into the "k_n_v" key.
 */
package app.template.model;

import app.request.base.BaseRequest;
import app.response.model.ServerTime;
import app.ui.main.Analytics;
import app.util.log.Logger;

public class TemplateLoadCallback implements BaseRequest.Listener
{
    public final TemplateDataManager loader;
    
    public TemplateLoadCallback(TemplateDataManager newLoader)
    {
        loader=newLoader;
    }

    @Override public void onFailure(int errorCode, String errorMessage)
    {
        Logger.logInfo("zsn",
                "onFailed [" + errorCode + "] " + errorMessage);
        loader.cloudLoading=false;
        
        Analytics.reportLoadFailed(3,errorMessage);
    }

    @Override public void onSuccess(Object object)
    {
        ServerTime serverTime=(ServerTime) object;
        loader.cloudLoading=false;
        
        Logger.logInfo("zsn", "onSuccess " + serverTime.time);
        
        long cacheVersion=loader.prefs.getPreferences().getLong("k_c_v", -1);
        
        // Taking the max keeps newest no lower than cached. With cached 100, a server time of 120
        // stores 120 and makes refresh refetch, while 90 stores 100 and keeps the cache.
        loader.prefs.getPreferences().edit().putLong(
                "k_n_v", Math.max(serverTime.time, cacheVersion)).apply();
        
        Analytics.reportLoadSuccess(3);
    }
}
