/*
 * Condition that is true once the run node has any test tree or its status is terminal.
 */
package fleet.workspace.run.impl.test

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.getTestTrees

internal class TestRerunRerunTreeMergerClosure2x1x4(private val runNodeEntity: RunNodeEntity) : () -> Boolean {

  override operator fun invoke() = runNodeEntity.getTestTrees().any() || runNodeEntity.status.terminal
}
