/*
 * Finds and creates the process information that is linked to a run node.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress

private val infoKey = "VERBOSE_PROCESS_REQUIRED_INFO"

/**
 * A sequential node reports the process of its last child, recursing through nested sequential
 * nodes, and an empty node list gives null. Any other node looks up the ProcessInfoEntity whose
 * runNodeEntityAttr points at it.
 */
val RunNodeEntity.processInfoEntity: ProcessInfoEntity?
  get() = when (this) {
    is SequentialRunNodeEntity -> nodes.lastOrNull()?.processInfoEntity
    else -> entity(ProcessInfoEntity.runNodeEntityAttr, this)
  }

@Suppress("FunctionName")
fun ChangeScope.ProcessInfoEntity(
  pid: Int?,
  runNodeEntity: RunNodeEntity,
  program: String,
  arguments: List<String>,
  workingDirectory: FileAddress,
) = withDefaultPart(2) {
  // Creates a new ProcessInfoEntity inside withDefaultPart(2), storing each argument under its own
  // attribute; pid may be null.
  ProcessInfoEntity.new {
    it[ProcessInfoEntity.pidAttr] = pid
    it[ProcessInfoEntity.runNodeEntityAttr] = runNodeEntity
    it[ProcessInfoEntity.programAttr] = program
    it[ProcessInfoEntity.argumentsAttr] = arguments
    it[ProcessInfoEntity.workingDirectoryAttr] = workingDirectory
  }
}
