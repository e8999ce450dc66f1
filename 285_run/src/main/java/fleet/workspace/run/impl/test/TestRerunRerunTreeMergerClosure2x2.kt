/*
 * Action that deletes the rerun test-node context entity within the shared part of the given
 * change scope.
 */
package fleet.workspace.run.impl.test

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.kernel.shared

internal class TestRerunRerunTreeMergerClosure2x2(private val rerunContext: RerunTestNodeContextEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared { delete(rerunContext) }
  }
}
