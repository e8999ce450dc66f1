/*
 * Marks startup checkpoints in performance test mode, emitting one tracing span each and quitting
 * the dock with code 0 once all six are reached.
 */
package fleet.frontend.ui.reporting

import fleet.dock.api.DockExit
import fleet.reporting.shared.config.TracingConfigProperties
import fleet.tracing.span
import fleet.util.AtomicRef

internal enum class Checkpoint(val id: String) {
  WINDOW_APPEARED("window appeared"),
  EDITOR_APPEARED("editor appeared"),
  TIME_TO_EDIT("time to edit"),
  TERMINAL_READY("terminal ready"),
  FILE_TREE_RENDERED("file tree rendered"),
  HIGHLIGHTING_DONE("highlighting done")
  ;

  private val isReached = AtomicRef(false)

  internal fun reached(dockExit: DockExit?) {
    if (!TracingConfigProperties.performanceTestMode) return
    // compareAndSet turns repeat or concurrent calls into no-ops, so each span is emitted at most
    // once.
    if (!isReached.compareAndSet(false, true)) return
    span(id) {}
    if (Checkpoint.entries.all { it.isReached.get() } && dockExit != null) {
      dockExit.quit(0)
    }
  }
}
