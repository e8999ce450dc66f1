/*
 * Condition that is true once the captured run node's status is terminal.
 */
package fleet.workspace.run.impl.test

import fleet.common.run.api.RunNodeEntity

internal class TestRerunRerunTreeMergerClosure2x1x6x1x1x1x2(private val runNodeEntity: RunNodeEntity) : () -> Boolean {

  override operator fun invoke() = runNodeEntity.status.terminal
}
