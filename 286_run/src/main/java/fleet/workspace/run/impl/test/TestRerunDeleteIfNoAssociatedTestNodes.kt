package fleet.workspace.run.impl.test

import fleet.common.run.api.RunNodeEntity

@JvmName("deleteIfNoAssociatedTestNodesOf")
internal suspend fun deleteIfNoAssociatedTestNodes(runNodeEntity: RunNodeEntity) {
  runNodeEntity.deleteIfNoAssociatedTestNodes()
}
