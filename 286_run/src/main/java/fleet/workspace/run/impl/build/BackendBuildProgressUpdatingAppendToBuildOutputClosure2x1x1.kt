/*
 * Stores the build result on the build node in a database change; the event is cast to
 * FinishBuildEvent, so any other event type throws ClassCastException.
 */
package fleet.workspace.run.impl.build

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.BuildProgressEvent
import fleet.api.FinishBuildEvent
import fleet.common.run.impl.build.BuildProgressEntity

internal class BackendBuildProgressUpdatingAppendToBuildOutputClosure2x1x1(private val buildProgressEntity: BuildProgressEntity, private val event: BuildProgressEvent) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope[buildProgressEntity, BuildProgressEntity.buildResultAttr] = (event as FinishBuildEvent).result
  }
}
