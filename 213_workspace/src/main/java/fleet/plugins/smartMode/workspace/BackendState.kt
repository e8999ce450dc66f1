package fleet.plugins.smartMode.workspace

import fleet.util.async.Handle

import kotlin.Unit

/**
 * State of a backend associated with a project directory.
 *
 * The backend is currently running, or failed to start previously.
 * Users of [BackendState] should not have to check this state. Instead, the state should be represented as a [ManagedBackend].
 */
internal sealed interface BackendState {

  /** Currently running, though this by itself is no guarantee that the state is working either. */
  data class Running(val handle: Handle<Unit>) : BackendState

  /**
   * Previously failed to run. There can be a multitude of problems.
   * Without manual intervention, however, there is no point in attempting another start.
   */
  data object Failed : BackendState

}
