package fleet.workspace.run.impl

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.output.EntityWithOutput

/** The child nodes of [entityWithOutput] when it is a sequential run node; none otherwise. */
internal class AttachApiImplAttachClosure4x1(private val entityWithOutput: EntityWithOutput) : () -> Set<RunNodeEntity> {
  override fun invoke(): Set<RunNodeEntity> =
    (entityWithOutput as? SequentialRunNodeEntity)?.nodes ?: emptySet()
}
