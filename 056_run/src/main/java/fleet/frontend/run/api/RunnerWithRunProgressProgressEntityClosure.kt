/*
 * Creates a new RunProgressEntity in a change, marked not canceled and holding a one-element
 * progress list with the given backend progress, and returns that entity.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.common.GlobalProgressProvider
import kotlin.collections.listOf

class RunnerWithRunProgressProgressEntityClosure(private val progress: BackendProgress) : (ChangeScope) -> RunProgressEntity {
  override fun invoke(change: ChangeScope): RunProgressEntity {
    return change.new(RunProgressEntity) {
      it[RunProgressEntity.canceledAttr] = false
      it[GlobalProgressProvider.progressesAttr] = listOf(progress)
    }
  }
}
