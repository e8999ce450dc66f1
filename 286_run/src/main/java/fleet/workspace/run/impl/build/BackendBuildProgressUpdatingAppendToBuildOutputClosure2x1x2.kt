/*
 * Records a received event's id on the build node in a database change; appendToBuildOutput passes
 * this stored id to subscribe whenever the node is reused.
 */
package fleet.workspace.run.impl.build

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.BuildProgressEvent
import fleet.common.run.impl.build.BuildProgressEntity

internal class BackendBuildProgressUpdatingAppendToBuildOutputClosure2x1x2(private val buildProgressEntity: BuildProgressEntity, private val event: BuildProgressEvent) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope[buildProgressEntity, BuildProgressEntity.lastReceivedEventIdAttr] = event.id
  }
}
