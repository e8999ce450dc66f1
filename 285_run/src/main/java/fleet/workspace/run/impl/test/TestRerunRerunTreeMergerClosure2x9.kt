/*
 * Change-scope callback that deletes the given rerun context entity, wrapping the delete in
 * shared(change) just as the tree deletion callback does.
 */
package fleet.workspace.run.impl.test

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.kernel.shared

internal class TestRerunRerunTreeMergerClosure2x9(private val rerunContext: RerunTestNodeContextEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    shared(change) {
      delete(rerunContext)
    }
  }
}
