package fleet.common

/** Whether the tools meant for the program's own developers are shown; off unless the `internal.mode` system property is true. */
fun isInternalMode(): Boolean = java.lang.Boolean.getBoolean("internal.mode")
