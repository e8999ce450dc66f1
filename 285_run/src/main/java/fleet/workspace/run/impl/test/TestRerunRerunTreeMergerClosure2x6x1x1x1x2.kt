/*
 * Predicate that is true once the run node's status is terminal.
 */
package fleet.workspace.run.impl.test

import fleet.common.run.api.RunNodeEntity

internal class TestRerunRerunTreeMergerClosure2x6x1x1x1x2(private val runNodeEntity: RunNodeEntity) : () -> Boolean {
  override fun invoke(): Boolean = runNodeEntity.status.terminal
}
