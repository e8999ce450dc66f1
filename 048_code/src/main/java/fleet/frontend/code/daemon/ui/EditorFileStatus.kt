package fleet.frontend.code.daemon.ui

import fleet.frontend.editor.components.DaemonInfoType

/**
 * Analyzing and NoProblemsFound carry no data; the other two cases hold daemon error messages or
 * per-type counts.
 */
internal sealed class EditorFileStatus {
  data object Analyzing : EditorFileStatus()
  data object NoProblemsFound : EditorFileStatus()
  class WarnAbout(val daemonErrors: List<String>) : EditorFileStatus()
  /**
   * reloading marks counts that are shown while a new analysis runs, so they may be stale.
   */
  class SomeProblemsFound(
    val infoItems: List<Pair<DaemonInfoType, Int>>,
    val reloading: Boolean
  ) : EditorFileStatus()
}
