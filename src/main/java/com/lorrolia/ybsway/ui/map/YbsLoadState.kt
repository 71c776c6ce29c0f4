/*
 * Models loading a YbsDataset as in progress, ready with data, or failed with a message.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsDataset

sealed interface YbsLoadState {
    data object Loading : YbsLoadState
    data class Ready(val dataset: YbsDataset) : YbsLoadState
    data class Error(val message: String) : YbsLoadState
}
