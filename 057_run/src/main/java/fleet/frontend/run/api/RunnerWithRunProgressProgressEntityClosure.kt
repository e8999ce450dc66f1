/*
 * In a change, it creates a progress entity that starts uncanceled and tracks one backend
 * progress.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.BackendProgress

class RunnerWithRunProgressProgressEntityClosure(
  private val progress: BackendProgress,
) : (ChangeScope) -> RunProgressEntity {
  override fun invoke(change: ChangeScope): RunProgressEntity = change.new(RunProgressEntity::class) {
    canceled = false
    // Holds exactly one element, the given progress.
    progresses = listOf(progress)
  }
}
