package fleet.api

/** True when a project root in this status answers requests. */
val ProjectRootStatus.isReadyForRequests: Boolean
  @JvmName("readyForRequestsOf") get() = isReadyForRequests()
