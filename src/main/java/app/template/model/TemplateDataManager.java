/*
 * Keeps one observable page state per widget type (Calendar and Timer) and fills it from three
 * sources: built-in templates from TemplateRegistry, rows cached in the Room table, and paged
 * network responses. fetchFromNetwork requests either the default bundle or the next page.
 * handleResult writes each response into the database, and publishState merges it into the shared
 * TemplateLoadResult. That object's state field holds the last loaded page, 0 for a fresh start,
 * or -2 once everything is loaded. refresh chooses between cache, database and network by
 * comparing the "k_c_v", "k_n_v" and "k_t_l" keys in TemplatePrefs, which TemplateLoadCallback
 * also writes.
 */
package app.template.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.retrofit.base.StatusCodeException;

import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.request.base.BaseRequest;
import app.request.widget.CountdownRequest;
import app.request.widget.VersionRequest;
import app.response.model.PageResult;
import app.response.model.VersionInfo;
import app.ui.main.Analytics;
import app.ui.main.home.prefs.TemplatePrefs;
import app.util.thread.ThreadUtils;
import app.util.ui.TimeUtils;
import app.widget.clock.DefaultWidgetProvider;
import app.widget.core.RenderProvider;
import app.widget.core.WidgetType;
import app.widget.dao.TemplateDaoImpl;
import app.widget.model.WidgetSettingsBean;
import widget.timer.TimerWidgetFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateDataManager
{
    /**
     * Created eagerly when the class loads; the scroll listener reaches the manager through this
     * field.
     */
    public static TemplateDataManager instance=new TemplateDataManager();
    
    /**
     * Built once in the constructor with only the Calendar and Timer entries, so get(type) returns
     * null for any other WidgetType.
     */
    public final Map<WidgetType, MutableLiveData
            <TemplateLoadResult>> pageStates;
    
    /**
     * defaultLoading blocks a second default-bundle request while one is in flight; cloudLoading
     * is cleared by TemplateLoadCallback.
     */
    public boolean cloudLoading, defaultLoading;
    public TemplatePrefs prefs;
    public DBDataManager database;
    
    public DefaultWidgetProvider calendarSource=new DefaultWidgetProvider();
    public TimerWidgetFactory timerSource=new TimerWidgetFactory();

    public TemplateDataManager()
    {
        Context appContext=MagicWidgetsApplication.appContext;
        // Double-checked locking on TemplatePrefs.class creates the shared prefs object lazily,
        // and takes the lock only while it is still null.
        if(TemplatePrefs.instance == null)
        {
            synchronized(TemplatePrefs.class)
            {
                if(TemplatePrefs.instance == null)
                    TemplatePrefs.instance=new TemplatePrefs(appContext);
            }
        }
        prefs=TemplatePrefs.instance;
        database=DBDataManager.getInstance(MagicWidgetsApplication.appContext);
        
        // Each entry starts with the built-in templates only, so observers have something to show
        // before any load.
        pageStates=new HashMap<>(2);
        
        TemplateLoadResult calendarResult=new TemplateLoadResult();
        calendarResult.builtInTemplates=TemplateRegistry.getTemplates(WidgetType.Calendar);
        
        pageStates.put(
                WidgetType.Calendar, new MutableLiveData<>(calendarResult));

        TemplateLoadResult timerResult=new TemplateLoadResult();
        timerResult.builtInTemplates=TemplateRegistry.getTemplates(WidgetType.Timer);
        
        pageStates.put(
                WidgetType.Timer, new MutableLiveData<>(timerResult));
    }    
    
    /**
     * Turns one page response into cache rows and published state. On failure (exception set or no
     * records) it first tries to serve the next page from the database, and publishes the error
     * only if that is not possible. pageResult and provider may be null only on that path. On
     * success it stores the total under a per-type key, rewrites the cache for page 1, inserts the
     * new rows and publishes them.
     */
    public static void handleResult(TemplateDataManager loader, WidgetType type, Exception exception, PageResult pageResult, RenderProvider provider)
    {
        if(exception != null || pageResult.records == null)
        {
            if(!loader.tryLoadFromDb(type))
                loader.publishState(type,
                        exception, null, -1, false);
            return;
        }
        // The key is "k_t_t_c_" followed by the lowercase type name, so the Calendar and Timer
        // totals are stored separately.
        String countKey="k_t_t_c_" + type.name().toLowerCase();
        loader.prefs.getPreferences().edit().putInt(countKey,
                pageResult.total).apply();
        
        TemplateDaoImpl dao=(TemplateDaoImpl)loader.database.getWidgetTemplateDao();
        // The first page replaces the cached templates of this type
        if(pageResult.current == 1)
        {
            dao.__db.assertNotSuspendingTransaction();
            // The DAO's shared prepared delete statement must be released on both the success and
            // the failure path, so release appears in the catch as well as after the block.
            SupportSQLiteStatement statement=dao.__preparedStmtOfDeleteByWidgetType.acquire();
            String typeValue=dao.__widgetTypeConverter.toName(type);
            // A null type name is bound as SQL NULL.
            if(typeValue == null)
                statement.bindNull(1);
            else
                statement.bindString(1, typeValue);
            dao.__db.beginTransaction();
            try
            {
                statement.executeUpdateDelete();
                dao.__db.setTransactionSuccessful();
            }
            catch(Throwable throwable)
            {
                dao.__db.endTransaction();
                dao.__preparedStmtOfDeleteByWidgetType.release(statement);
                // The error is rethrown after cleanup, so a failed delete ends the whole call
                // before any insert or publish.
                throw throwable;
            }
            dao.__db.endTransaction();
            dao.__preparedStmtOfDeleteByWidgetType.release(statement);
        }
        
        List<PageResult.Record> records=pageResult.records;
        ArrayList<WidgetSettingsBean> cacheList;
        if(records == null)
            cacheList=null;
        else
        {
            cacheList=new ArrayList<>(records.size());
            for(PageResult.Record record : records)
            {
                WidgetSettingsBean bean;
                if(record == null)
                    bean=null;
                else
                {
                    bean=new WidgetSettingsBean();
                    bean.id=record.id;
                    // Type and style come from the provider, not from the type argument, so the
                    // provider must match the type being loaded.
                    bean.widgetType=provider.getWidgetType();
                    bean.font=record.font;
                    bean.visible=record.vipWidget;
                    bean.backgroundPath=record.contentImage;
                    bean.fontColor=record.theme;
                    bean.style=provider.getTemplate();
                    bean.countdown=record.countTimeType;
                    // countTime is recomputed by TimeUtils.getBoundaryDate from countTimeType and
                    // the raw record value.
                    bean.countTime=TimeUtils.getBoundaryDate(bean.countdown, record.countTime);
                    bean.createTime=record.createTime;
                    bean.lastUpdated=record.updateTime;
                    // Timer templates without a title get a default one (countTimeType, once
                    // reversed, is true for a countdown)
                    if((TextUtils.isEmpty(record.text) || TextUtils.equals("nil", record.text))
                            && provider.getWidgetType() == WidgetType.Timer)
                        record.text=MagicWidgetsApplication.appContext.getString(
                                record.countTimeType ? bean.style.countdownTextRes : bean.style.timingTextRes);
                    bean.contentText=record.text;
                }
                // Null records are skipped, so cacheList can be shorter than records.
                if(bean != null)
                    cacheList.add(bean);
            }
        }
        
        // All beans are inserted in one transaction.
        dao.__db.assertNotSuspendingTransaction();
        dao.__db.beginTransaction();
        try
        {
            dao.__insertionAdapterOfWidgetSettingsBean.insertAndReturnIdsArray(cacheList);
            dao.__db.setTransactionSuccessful();
        }
        finally
        {
            dao.__db.endTransaction();
        }

        int page=pageResult.current;
        // For example, current 3 of pages 3 gives isLast true, while current 2 of 3 gives false.
        boolean isLast=page >= pageResult.pages;
        
        // The response's page number becomes the stored state, so the next network request asks
        // for page current + 1.
        loader.publishState(type,
                null, cacheList, page, isLast);
    }
    
     /**
      * Publishes the full list of cached rows read by tryLoadFromDb. The page counter is derived
      * in blocks of ten, and a partial last block is dropped unless the list already covers the
      * stored total. With a total of 25 and 17 rows, 17 becomes 10, which gives next page 1 and
      * not fully fetched. With 25 rows it stays 25, which gives page 2 and fully fetched. All 17
      * rows are still published; only the counter is trimmed.
      */
     public final void publishPage(WidgetType type, List<WidgetSettingsBean> templates)
    {
        int pageSize=10;
        int targetSize=prefs.getTemplateCount(type);
        int fetchedSize=templates.size();

        if (fetchedSize < targetSize)
        {
            fetchedSize-=fetchedSize % pageSize;
        }

        int nextPage=fetchedSize / pageSize;
        boolean isFullyFetched=fetchedSize >= targetSize;

        // The rows start at the first page, so they replace the shown list instead of following it.
        pageStates.get(type).getValue().state=0;
        publishState(type,
                null, templates, nextPage, isFullyFetched);
    }    
    
     /**
      * Merges a batch into the type's TemplateLoadResult and re-emits the same object through
      * setValue, which LiveData allows only on the main thread. type and error are always
      * overwritten, so a call with a null exception clears an earlier error. The list and state
      * change only when there is no error and templates is non-null.
      */
     public final void publishState(WidgetType type,
            Exception exception,
            List<WidgetSettingsBean> templates,
            int nextPage,
            boolean isFullyFetched)
    {
        TemplateLoadResult currentState=pageStates.get(
                type).getValue();
        currentState.type=type;
        currentState.error=exception;
        
        boolean hasRecords
                =templates != null;
        if(exception == null && hasRecords)
        {
            if(currentState.loadedTemplates == null)
                currentState.loadedTemplates=new ArrayList<>();
            
            // A stored -2 counts as 0 here, so a batch that arrives after a complete load starts
            // the list over instead of appending.
            int lastPage=Math.max(0, currentState.state);
            if(lastPage == 0)
                currentState.loadedTemplates.clear();
            
            currentState.loadedTemplates.addAll(templates);
            // -2 marks the list as complete; otherwise state keeps the page to continue from.
            if(isFullyFetched)
                currentState.state=-2;
            else currentState.state=nextPage;
        }

         pageStates.get(type).setValue(currentState);
    }
    
    /**
     * Returns true when the database already holds enough rows of this type to cover the next
     * page, and then loads them off the main thread. It returns false so that the caller falls
     * back to the network. The threshold is (page + 1) * 10, capped by the stored total: with
     * state 1 and a total of 25 it needs 20 rows, and with state 2 it needs 25.
     */
    public final boolean tryLoadFromDb(WidgetType type)
    {
        int dbItemLimit=10;
        int currentPage=Math.max(0, pageStates.get(type).getValue().state);
        int offset=currentPage + 1;
        int offsetToFetch=Math.min(offset * dbItemLimit, prefs.getTemplateCount(type));

        // Count the cached templates of this type
        TemplateDaoImpl dao=(TemplateDaoImpl)database.getWidgetTemplateDao();
        // This count query runs synchronously on the calling thread.
        RoomSQLiteQuery query=RoomSQLiteQuery.acquire("SELECT count(id) FROM mw_widget_template WHERE widget_type=?", 1);
        String typeValue=dao.__widgetTypeConverter.toName(type);
        if(typeValue == null)
            query.bindNull(1);
        else
            query.bindString(1, typeValue);
        dao.__db.assertNotSuspendingTransaction();
        Cursor cursor=androidx.room.util.DBUtil.query(dao.__db, query, false, null);
        int itemCount;
        try
        {
            // An empty cursor counts as zero rows.
            itemCount=cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
        finally
        {
            cursor.close();
            query.release();
        }

        boolean canFetchMore=itemCount >= offsetToFetch;

        if(!canFetchMore)
            return false;
        
        // The read runs on a worker thread, and the publish is posted back to the UI thread
        // because publishPage ends in LiveData.setValue.
        ThreadUtils.execute(()->
        {
            List<WidgetSettingsBean> results=database
                            .getWidgetTemplateDao().getByWidgetType(type);

            ThreadUtils.runOnUiThread(()->
                    publishPage(type, results));
        });

        return true;
    }
    
    /**
     * Picks the request from the current page. A state of 0, or -2 clamped to 0, loads the default
     * bundle; any positive page asks for the following page of this type only.
     */
    public final void fetchFromNetwork(Context context, WidgetType type)
    {
        int currentPage=Math.max(0, pageStates.get(type).getValue().state);
        
        final String language=context.getString(
                R.string.mw_current_language);
        
        // The default bundle holds both types, so its success handler fills Calendar and Timer
        // from one response, whichever type asked.
        if(currentPage == 0)
        {
            // A repeated first-page request is dropped while one is in flight; both callbacks
            // clear the flag before handling the result.
            if(defaultLoading)
                return;
            defaultLoading=true;
            new VersionRequest(
                    new BaseRequest.Listener()
            {
                @Override public void onFailure(int errorCode, String errorMessage)
                {
                    defaultLoading=false;
                    // Only the requesting type is handled, with a null result and provider;
                    // handleResult accepts this because the exception check short-circuits before
                    // they are read.
                    handleResult(TemplateDataManager.this,
                            type, new StatusCodeException(errorCode, errorMessage), null, null);
                    Analytics.reportLoadFailed(0,errorMessage);   
                }

                @Override public void onSuccess(Object object)
                {
                    VersionInfo defaultData=(VersionInfo) object;
                    defaultLoading=false;
                    // Writing the same version as both cached and newest makes refresh treat the
                    // cache as current until TemplateLoadCallback records a later server time.
                    prefs.getPreferences().edit().putLong(
                            "k_c_v", defaultData.version).apply();
                    prefs.getPreferences().edit().putLong(
                            "k_n_v", defaultData.version).apply();
                    
                    // The language used for this download is saved so that refresh refetches when
                    // the app language changes.
                    prefs.putString(
                            "k_t_l", language);
                    
                    if(defaultData.calendar != null)
                        handleResult(TemplateDataManager.this,
                                WidgetType.Calendar,
                                null, defaultData.calendar, calendarSource);
                    
                    if(defaultData.countTime != null)
                        handleResult(TemplateDataManager.this,
                                WidgetType.Timer,
                                null, defaultData.countTime, timerSource);
                    Analytics.reportLoadSuccess(0);
                }
            }).execute();
            Analytics.reportLoadStart(0);
        }
        else
        {
            // Requests page currentPage + 1 for this type, to match handleResult, which stores the
            // response's page number as state.
            new CountdownRequest(
                    new BaseRequest.Listener()
            {
                @Override public void onFailure(int errorCode, String errorMessage)
                {
                    handleResult(TemplateDataManager.this,
                            type, new StatusCodeException(errorCode, errorMessage), null, null);
                    // The analytics code is 1 for Calendar, 2 for Timer and -1 for any other type;
                    // the default bundle uses 0.
                    Analytics.reportLoadFailed(type == WidgetType.Calendar ? 1 : type == WidgetType.Timer ? 2 : -1,errorMessage);   
                }

                @Override public void onSuccess(Object object)
                {
                    PageResult pageResult=(PageResult) object;
                    
                    // A type other than Calendar or Timer gets no handling here, only the success
                    // report.
                    if(type == WidgetType.Calendar)
                        handleResult(TemplateDataManager.this,
                                WidgetType.Calendar, null, pageResult, calendarSource);
                    
                    else if(type == WidgetType.Timer)
                        handleResult(TemplateDataManager.this,
                                WidgetType.Timer, null, pageResult, timerSource);
                    Analytics.reportLoadSuccess(type == WidgetType.Calendar ? 1 : type == WidgetType.Timer ? 2 : -1);   
                }
            }, type, currentPage + 1).execute();
            Analytics.reportLoadStart(type == WidgetType.Calendar ? 1 : type == WidgetType.Timer ? 2 : -1);
        }        
    }
    
    /**
     * Entry point for showing or extending a list. The cache counts as current only when the
     * stored cached version is at least the newest one and the stored language equals the current
     * one; the defaults of -1 and 0 make a first run count as stale. A stale cache resets the type
     * to its built-ins and refetches the default bundle. Otherwise it loads more, database first
     * and then network, or republishes the existing list with a recomputed state.
     */
    public void refresh(Context context, WidgetType type)
    {
        int dbItemLimit=10;
        int currentPage=Math.max(0, pageStates.get(type).getValue().state);
        
        int state=1;
        long cacheVersion=prefs.getPreferences().getLong("k_c_v", -1);
        long newestVersion=prefs.getPreferences().getLong("k_n_v", 0);
        
        if(cacheVersion >= newestVersion && TextUtils.equals(
                prefs.getPreferences().getString("k_t_l", null),
                context.getString(R.string.mw_current_language)))
            state=0;
        
        TemplateLoadResult loadState=pageStates.get(
                type).getValue();
        List<WidgetSettingsBean> templates=loadState.loadedTemplates;
        
        int existingTemplatesCount=templates == null ? 0 : templates.size();
        int originalWidgetCount=prefs.getTemplateCount(type);
        boolean invalidCacheVersion=state != 0;

        if(invalidCacheVersion)
        {
            loadState.builtInTemplates=TemplateRegistry.getTemplates(type);
            // Setting state to 0 before fetchFromNetwork makes it take the default-bundle path.
            loadState.state=0;
            
            // Only an existing list is cleared and republished; with no list, the new built-ins
            // reach observers on the next publish.
            if(loadState.loadedTemplates != null)
            {
                loadState.loadedTemplates.clear();
                pageStates.get(type).setValue(
                        loadState);
            }
            
            fetchFromNetwork(context, type);
        }
        else
        {
            // For example, page 1 with 15 rows and a total of 35 needs more (15 < 20 and 15 < 35),
            // while 20 rows does not.
            boolean hasNotLoadedEnough = existingTemplatesCount < (currentPage + 1) * dbItemLimit
                    && existingTemplatesCount < originalWidgetCount;

            if (hasNotLoadedEnough)
            {
                if (!tryLoadFromDb(type))
                {
                    fetchFromNetwork(context, type);
                }
            }
            else
            {
                loadState.error = null;
                // With 20 rows and a total of 35 this sets state 2; with 35 or more rows it sets
                // -2.
                loadState.state=existingTemplatesCount >= originalWidgetCount ? -2 : existingTemplatesCount / dbItemLimit;
                pageStates.get(type).setValue(loadState);
            }
        }    
    }
}
