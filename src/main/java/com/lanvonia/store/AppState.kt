package com.lanvonia.store

/** Possible states of a store app in the UI. */
enum class AppState {
    /**
     * Declaration order sets ordinal() and compareTo(), so reordering changes both.
     */
    NOT_INSTALLED,
    INSTALLED,
    UPDATE_AVAILABLE,
    DOWNLOADING,
    PAUSED,
    READY_TO_INSTALL,
    COMING_SOON
}
