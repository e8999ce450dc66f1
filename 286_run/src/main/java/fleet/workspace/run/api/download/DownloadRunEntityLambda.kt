/*
 * Creates, within the given change scope, a run node titled after the task together with a
 * progress output entity that starts at ratio 0 and points back to that node, then returns the
 * node.
 */
package fleet.workspace.run.api.download

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.ProgressOutputEntity
import fleet.protocol.run.RunTask

internal class DownloadRunEntityLambda(private val runTask : RunTask) : Function1<ChangeScope, RunNodeEntity> {
    override fun invoke(changeScope: ChangeScope): RunNodeEntity {
        val runNodeEntity = changeScope.RunNodeEntity(runTask.title)
        changeScope.withDefaultPart(2) {
          new(ProgressOutputEntity) { outputEntity ->
            outputEntity[ProgressOutputEntity.ratioAttr] = 0.0F
            outputEntity[ProgressOutputEntity.entityWithOutputAttr] = runNodeEntity
          }
        }
        return runNodeEntity
    }
}
