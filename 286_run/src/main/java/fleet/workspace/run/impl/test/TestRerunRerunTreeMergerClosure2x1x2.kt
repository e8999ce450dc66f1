/*
 * Change callback that deletes the captured rerun context inside a shared block of the given
 * change scope.
 */
package fleet.workspace.run.impl.test

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.kernel.shared

internal class TestRerunRerunTreeMergerClosure2x1x2(private val rerunContext: RerunTestNodeContextEntity) : (ChangeScope) -> Unit {
  override operator fun invoke(scope: ChangeScope) {
    scope.shared { delete(rerunContext) }
  }
}
