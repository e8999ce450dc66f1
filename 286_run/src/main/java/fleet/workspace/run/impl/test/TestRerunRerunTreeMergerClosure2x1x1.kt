/*
 * Condition that becomes true once the rerun context's task request has produced a run node or
 * recorded an error.
 */
package fleet.workspace.run.impl.test

import fleet.common.run.impl.test.RerunTestNodeContextEntity

internal class TestRerunRerunTreeMergerClosure2x1x1(private val rerunContext: RerunTestNodeContextEntity) : () -> Boolean {
  override operator fun invoke() = rerunContext.runTaskRequestEntity.runNodeEntity != null || rerunContext.runTaskRequestEntity.error != null
}
