package fleet.frontend.run.api

import com.jetbrains.rhizomedb.lookupInCollection
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.SequentialRunNodeEntity

import elnovia.model.ThemeKey

fun RunConfigEntity.icon(): ThemeKey<String> {
  return type.icon()
}

fun RunNodeEntity.icon(): ThemeKey<String> {
  // climb up through sequential parents to the node a run request was made for
  var node: RunNodeEntity? = this
  // The walk moves from a child to its sequential parent until a node with a run request is found;
  // if none is found the icon is taken from a null type.
  while (node != null && lookupOne(RunTaskRequestEntity::runNodeEntity, node) == null) {
    node = node.lookupInCollection(SequentialRunNodeEntity::nodes).singleOrNull()
  }
  val runTask = node?.let { lookupOne(RunTaskRequestEntity::runNodeEntity, it)?.runTask }
  return runTask?.type.icon()
}
