/*
 * Accepts a path only when its text ends with ".html", case-sensitively.
 */
package fleet.plugins.selfprofiling

import java.nio.file.Path

internal object ProfilingActionsOpenPerformanceSnapshotClosure1x1 : (Path) -> Boolean {
  override fun invoke(p: Path): Boolean = p.toString().endsWith(".html")
}
