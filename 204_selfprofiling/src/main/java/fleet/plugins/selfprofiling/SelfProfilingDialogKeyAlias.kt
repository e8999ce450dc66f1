package fleet.plugins.selfprofiling

val selfProfilingDialogKey
  get() = SelfProfilingDialogKey
