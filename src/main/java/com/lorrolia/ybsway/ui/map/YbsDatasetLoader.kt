/*
 * Loads the dataset from assets through YbsRepository, warms its indexes, logs how long the
 * warm-up took, and stores the result in a shared field before returning it.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import android.util.Log
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsRepository
import kotlinx.coroutines.CoroutineScope

internal class YbsDatasetLoader(
    private val context: Context
) {
    suspend operator fun invoke(scope: CoroutineScope): YbsDataset {
        val repository = YbsRepository(context.assets)
        val dataset = repository.load()
        
        // Timing covers only the index warm-up, not the asset load above.
        val indexBuildStart = System.currentTimeMillis()
        dataset.warmUpIndexes()
        Log.d("YbsPerf", "index warmup ${System.currentTimeMillis() - indexBuildStart}ms")
        // Set only after the warm-up returns; @Volatile lets other threads see the new reference.
        loaded = dataset
        return dataset
    }

    companion object {
        // The last dataset loaded, for helpers that get only a stop and a Context.
        @Volatile
        var loaded: YbsDataset? = null
    }
}
