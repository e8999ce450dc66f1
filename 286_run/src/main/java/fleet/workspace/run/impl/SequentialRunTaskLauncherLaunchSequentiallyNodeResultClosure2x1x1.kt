/*
 * A predicate that reports, each time it is invoked, whether the captured run node still exists in
 * the database.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.exists

import fleet.common.run.api.RunNodeEntity

internal class SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x1(
  private val node: RunNodeEntity,
) : () -> Boolean {
  override fun invoke(): Boolean = exists(node)
}
