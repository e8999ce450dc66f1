/*
 * Change-scope callback that deletes the given rerun test tree entity, wrapping the delete in
 * shared(change).
 */
package fleet.workspace.run.impl.test

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.test.TestTreeEntity
import fleet.kernel.shared

internal class TestRerunRerunTreeMergerClosure2x8(private val rerunTree: TestTreeEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    shared(change) {
      delete(rerunTree)
    }
  }
}
