package com.lanvonia.store

/** Where an app's download/install flow currently stands. */
enum class DownloadState { IDLE, DOWNLOADING, PAUSED, COMPLETE, FAILED }
