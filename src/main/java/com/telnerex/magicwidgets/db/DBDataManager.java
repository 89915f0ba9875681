/*
 * Holds the app's single Room database, gives out one DAO per widget table, and feeds large lists
 * to a callback in batches of at most 100. getInstance builds the database once behind a class
 * lock, and every caller gets that same instance. The generated subclass supplies the DAOs.
 * processInChunks calls the callback once per batch, in list order, and keeps going when a batch
 * throws.
 */
package com.telnerex.magicwidgets.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.widget.dao.PresetDao;
import app.widget.dao.TemplateDao;
import app.widget.dao.WidgetDao;

import java.util.ArrayList;
import java.util.List;

public abstract class DBDataManager extends RoomDatabase {
    /**
     * volatile so the unlocked check in getInstance sees a fully built database.
     */
    public static volatile DBDataManager instance;

    public static DBDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DBDataManager.class) {
                if (instance == null) {
                    // The application context keeps the database from holding an Activity;
                    // allowMainThreadQueries stops Room from rejecting DAO calls on the UI thread.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                                    DBDataManager.class, "db_magic_widget")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }


    public abstract TemplateDao getWidgetTemplateDao();

    public abstract PresetDao getWidgetPresetDao();

    public abstract WidgetDao getWidgetUseSettingDao();

    /**
     * 安全批量处理数据的工具方法
     *
     * @param collection 待处理数据集合
     * @param consumer   业务处理回调
     * @param <T>        数据类型
     */
    public <T> void processInChunks(List<T> collection, ChunkCallback<T> consumer) {
        // Empty lists never reach the callback.
        if (collection.size() == 0) {
            return;
        }
        if (collection.size() <= 100) {
            try {
                consumer.accept(collection);
            } catch (Exception e) {
                // 忽略
            }
            return;
        }
        // 切割list为多个100大小的子list
        List<List<T>> chunks = new ArrayList<>();
        if (collection.size() != 0) {
            int chunkSize = 100;
            int listSize = collection.size();
            // Ceiling division: 250 items gives (250+99)/100 = 3 batches.
            int chunkCount = (listSize + chunkSize - 1) / chunkSize;

            for (int i = 0; i < chunkCount; i++) {
                List<T> chunk = new ArrayList<>();
                List<T> sub;
                // For 250 items the last pass has (2+1)*100 = 300, which is not below 250, so it
                // takes subList(200, 250).
                if ((i + 1) * chunkSize < listSize) {
                    sub = collection.subList(i * chunkSize, (i + 1) * chunkSize);
                } else {
                    sub = collection.subList(i * chunkSize, collection.size());
                }

                if (sub != null && !sub.isEmpty()) {
                    // Copying gives the callback its own list rather than a view backed by the
                    // caller's list.
                    chunk.addAll(sub);
                    chunks.add(chunk);
                }
            }
        }

        if (chunks.isEmpty()) {
            return;
        }

        // A batch whose callback throws is dropped, and the rest still run.
        for (List<T> chunk : chunks) {
            try {
                consumer.accept(chunk);
            } catch (Exception e) {
                // 继续
            }
        }
    }

    public interface ChunkCallback<T> {
        void accept(List<T> t);
    }

}
