package fleet.frontend.run.impl

val debugDataKey
  get() = DebugDataKey
