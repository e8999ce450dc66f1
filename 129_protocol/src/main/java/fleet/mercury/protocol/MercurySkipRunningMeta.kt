package fleet.mercury.protocol

/** Run task meta entry asking the launcher to build the task without running what it builds. */
val MERCURY_SKIP_RUNNING_META: Pair<String, String> = "mercury.skipRunning" to "true"
