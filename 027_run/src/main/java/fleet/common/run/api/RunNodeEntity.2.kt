/*
 * Creates run node entities in a shared change scope, walks a run node's parent chain through the
 * sequential nodes that list it, and finds or creates a run-task configuration linked to an owner
 * entity. Configurations are reached only through ConfigurationComposition entities that pair an
 * owner with a configuration, so lookups and creation go through that link.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.maybeShared
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.impl.ConfigurationComposition
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.shared
import fleet.protocol.run.RunTask

/**
 * Delegates to the shared-scope overload, so the node starts with status RUNNING.
 */
fun ChangeScope.RunNodeEntity(title: String): RunNodeEntity = shared { RunNodeEntity(title) }

fun SharedChangeScope.RunNodeEntity(title: String, status: RunNodeStatus = RunNodeStatus.RUNNING): RunNodeEntity =
  new(RunNodeEntity::class) {
    this.title = title
    this.status = status
  }

val RunNodeEntity.parent: SequentialRunNodeEntity?
  get() {
    // The parent is the sequential node whose nodes attribute contains this node; a top-level node
    // yields null.
    return lookupOne(SequentialRunNodeEntity::nodes, this)
  }

val RunNodeEntity.root: RunNodeEntity
  get() {
    // The sequence starts with this node, so last() cannot fail; a node without a parent is its
    // own root.
    return generateSequence(this) { runNode -> runNode.parent }.last()
  }

public suspend fun getOrCreateRunTaskConfiguration(
  runTask: RunTask,
  sharedProjectRootEntity: SharedProjectRootEntity?,
  owner: Entity,
  navigationKey: String? = null,
): RunTaskConfigEntity {
  // Fast path outside any transaction: if a config with this title already holds an equal RunTask
  // and the same navigation key, it is returned without opening a change.
  val config = lookupRunTaskConfig(owner, runTask.title)
  if (config?.runTask == runTask && config.navigationKey == navigationKey) {
    return config
  }
  return change {
    maybeShared(owner) {
      // The lookup is repeated inside the transaction because state may have changed since the
      // fast-path read; a match is updated in place rather than duplicated.
      var res = lookupRunTaskConfig(owner, runTask.title)
      if (res != null) {
        res.runTask = runTask
        res.navigationKey = navigationKey
      }
      else {
        val runConfig = shared {
          new(RunTaskConfigEntity::class) {
            this.type = runTask.type
            this.name = runTask.title
            this.sharedProjectRootEntity = sharedProjectRootEntity
            this.runTask = runTask
            this.navigationKey = navigationKey
          }
        }
        // Linking owner and config here is what lets lookupRunTaskConfig find this config on later
        // calls.
        ConfigurationComposition.new {
          it[ConfigurationComposition.OwnerAttr] = owner
          it[ConfigurationComposition.RunConfigurationAttr] = runConfig
        }
        res = runConfig
      }
      res
    }
  }
}

public fun DocumentBasedRunConfigEntity.findProjectDirectory(): FileAddress {
  // Takes the document file's grandparent, e.g. /proj/.fleet/run.json gives /proj; it throws if
  // there is no file entity or no grandparent.
  return groupEntity.runDocument.document.getDocumentFileEntity()?.fileAddress?.let { file -> file.parent()?.parent() } ?: error("run.json should be a real file")
}

private fun lookupRunTaskConfig(anchor: Entity, title: String): RunTaskConfigEntity? {
  // When several compositions match, the first in the entities order wins.
  return entities(ConfigurationComposition.OwnerAttr, anchor)
    .firstOrNull { composition ->
      composition.runConfiguration.name == title && composition.runConfiguration is RunTaskConfigEntity
    }?.runConfiguration as? RunTaskConfigEntity
}
