/*
 * Applies a captured progress ratio to a sequential run node's progress output entity when invoked
 * with a database ChangeScope. A non-null ratio creates the entity if the node has none, or
 * otherwise overwrites its ratio. A null ratio deletes any existing entity, which clears the
 * node's progress.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.output.ProgressOutputEntity
import fleet.common.run.api.output.progressOutputEntity

internal class SequentialRunTaskLauncherPropagateProgressClosure3x1(private val ratio: Float?,
                                                                    private val dependantRunNodeEntity: SequentialRunNodeEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    with(change) {
      if (ratio != null) {
        if (dependantRunNodeEntity.progressOutputEntity == null) {
          // no progress entity yet: create one in the default part
          withDefaultPart(2) {
            ProgressOutputEntity.new {
              // The new entity is linked to the node through entityWithOutputAttr, so the node's
              // progressOutputEntity returns it on later calls.
              it[ProgressOutputEntity.entityWithOutputAttr] = dependantRunNodeEntity
              it[ProgressOutputEntity.ratioAttr] = ratio
            }
          }
        }
        else {
          val progressOutputEntity = dependantRunNodeEntity.progressOutputEntity
          progressOutputEntity?.let {
            it[ProgressOutputEntity.ratioAttr] = ratio
          }
        }
      }
      else {
        // When the ratio is null and the node has no progress entity, nothing changes.
        val progressOutputEntity = dependantRunNodeEntity.progressOutputEntity
        progressOutputEntity?.let {
          delete(it)
        }
      }
    }
  }
}
