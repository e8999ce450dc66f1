package fleet.common.run.impl

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.SequentialRunNodeEntity

/** This node, then the nodes of a sequential node and theirs, depth first, in pre-order. */
fun RunNodeEntity.traverse(): Sequence<RunNodeEntity> = sequence {
  yield(this@traverse)
  (this@traverse as? SequentialRunNodeEntity)?.nodes?.forEach { yieldAll(it.traverse()) }
}

/** This node, or for a sequential node the last of its nodes (itself skipped the same way); null when it has none. */
fun RunNodeEntity.skipSequentialRunNodeEntity(): RunNodeEntity? =
  if (this is SequentialRunNodeEntity) nodes.lastOrNull()?.skipSequentialRunNodeEntity() else this
