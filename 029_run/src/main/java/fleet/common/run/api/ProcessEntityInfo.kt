/*
 * Records the process a run node launched and finds it again: the factory stores a record pointing
 * at its node, and the property looks that record up from the node.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.FileAddress
import fleet.kernel.newShared

private const val infoKey: String = "VERBOSE_PROCESS_REQUIRED_INFO"

// A sequential node reports the process of its last child.
val RunNodeEntity.processInfoEntity: ProcessInfoEntity?
  get() {
    // Recurses through nested sequential nodes; an empty one gives null.
    return if (this is SequentialRunNodeEntity) nodes.lastOrNull()?.processInfoEntity
    else lookupOne(ProcessInfoEntity::runNodeEntity, this)
  }

/**
 * Callable only inside a ChangeScope, so records are created as part of a database change.
 */
fun ChangeScope.ProcessInfoEntity(
  pid: Int?,
  runNodeEntity: RunNodeEntity,
  program: String,
  arguments: List<String>,
  workingDirectory: FileAddress,
): ProcessInfoEntity =
  newShared(ProcessInfoEntity::class) {
    this.pid = pid
    this.runNodeEntity = runNodeEntity
    this.program = program
    this.arguments = arguments
    this.workingDirectory = workingDirectory
  }
