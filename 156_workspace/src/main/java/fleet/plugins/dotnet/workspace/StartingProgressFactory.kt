/*
 * Singleton change-scope function that creates a launch progress entity holding a single running
 * backend progress with a starting-service title.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendProgressState
import fleet.common.GlobalProgressProvider
import fleet.plugins.dotnet.common.entities.LaunchDotnetBackendProgressEntity
import fleet.util.UID

object StartingProgressFactory : (ChangeScope) -> LaunchDotnetBackendProgressEntity {
  override fun invoke(withDefaultPart: ChangeScope): LaunchDotnetBackendProgressEntity =
    withDefaultPart.new(LaunchDotnetBackendProgressEntity) {
      // A fresh random UID on each call gives every created entity its own progress id.
      val uid = UID.random()
      // Exactly one entry in RUNNING state; the other positional fields are empty strings, false
      // and null.
      it[GlobalProgressProvider.progressesAttr] = listOf(BackendProgress(BackendProgressId(uid),
                                                                         "Starting ReSharper service",
                                                                         "", "", BackendProgressState.RUNNING, false, false, null))
    }
}
