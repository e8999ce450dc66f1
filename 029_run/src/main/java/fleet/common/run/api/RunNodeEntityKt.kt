/*
 * Creates run node entities, walks their parent chain, and finds or creates run task
 * configurations attached to an owner through ConfigurationComposition entities.
 * getOrCreateRunTaskConfiguration reads the current configuration first and opens a change only
 * when the stored task or navigation key differs. Inside the change it updates the found entity in
 * place, or creates a shared configuration together with a composition linking it to the owner.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.lookup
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

fun ChangeScope.RunNodeEntity(title: String): RunNodeEntity = shared { RunNodeEntity(title) }

fun SharedChangeScope.RunNodeEntity(title: String, status: RunNodeStatus = RunNodeStatus.RUNNING) = new(RunNodeEntity::class) {
  this.title = title
  this.status = status
}

val RunNodeEntity.parent: SequentialRunNodeEntity? get() = this.lookupOne(SequentialRunNodeEntity::nodes)

/**
 * Follows parent links until a node has no SequentialRunNodeEntity parent; a node without a parent
 * is its own root.
 */
val RunNodeEntity.root: RunNodeEntity get() = generateSequence(this) { runNode -> runNode.parent }.last()

suspend fun getOrCreateRunTaskConfiguration(runTask: RunTask,
                                            sharedProjectRootEntity: SharedProjectRootEntity?,
                                            owner: Entity,
                                            navigationKey: String? = null): RunTaskConfigEntity {
  // Reuse the existing configuration without opening a change when its task and navigation key are
  // already up to date
  val config = lookupRunTaskConfig(owner, runTask.title)
  if (config?.runTask == runTask && config.navigationKey == navigationKey) {
    return config
  }
  return change {
    maybeShared(owner) {
      // The lookup is repeated inside the change so the update or creation acts on the state the
      // change sees, not on the earlier read.
      lookupRunTaskConfig(owner, runTask.title)?.apply { this.runTask = runTask; this.navigationKey = navigationKey } ?: run {
        shared {
          new(RunTaskConfigEntity::class) {
            type = runTask.type
            name = runTask.title
            this.sharedProjectRootEntity = sharedProjectRootEntity
            this.runTask = runTask
            this.navigationKey = navigationKey
          }
        }.also {
          // Only the configuration is created under shared; the composition is created in the
          // maybeShared scope chosen for the owner.
          new(ConfigurationComposition::class) {
            this.owner = owner
            runConfiguration = it
          }
        }
      }
    }
  }
}

fun DocumentBasedRunConfigEntity.findProjectDirectory(): FileAddress {
  // Takes the grandparent of the document's file address, two levels above the file; the require
  // throws when the document has no file entity.
  val file = groupEntity.runDocument.document.getDocumentFileEntity()?.fileAddress?.parent()?.parent()
  require(file != null) { "run.json should be a real file" }
  return file
}

/**
 * Picks the first composition under this owner whose configuration has the given title and is a
 * RunTaskConfigEntity; returns null when none matches.
 */
internal fun lookupRunTaskConfig(anchor: Entity, title: String): RunTaskConfigEntity? = anchor
  .lookup(ConfigurationComposition::owner)
  .firstOrNull {
    val runConfiguration = it.runConfiguration
    runConfiguration.name == title &&
    runConfiguration is RunTaskConfigEntity
  }?.runConfiguration as? RunTaskConfigEntity
