package fleet.plugins.smartMode.workspace

/**
 * Computed representation of a known managed backend: an immutable pairing of a [BackendState]
 * with the restart stamp at which it was read.
 */
internal data class ManagedBackend(
  /**
   * State of the backend for the project.
   */
  val state: BackendState,
  /**
   * The restart stamp with which this state was read.
   */
  val restartStamp: RestartStamp,
)
