/*
 * Stores one launched process of a run node as a durable database entity: the program, its
 * arguments, working directory, an optional cwd, and an exit code and pid that may be absent. The
 * companion declares each attribute with its serializer, and the instance properties read those
 * attributes by delegation.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class ProcessInfoEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<ProcessInfoEntity>(ProcessInfoEntity::class, ::ProcessInfoEntity) {
    /**
     * UNIQUE allows one process entity per run node, and CASCADE_DELETE_BY deletes this entity
     * when its run node is deleted.
     */
    val RunNodeEntityAttr: Required<RunNodeEntity> = requiredRef("runNodeEntity", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val CwdAttr: Optional<String> = optionalValue("cwd", String.serializer())
    val ProgramAttr: Required<String> = requiredValue("program", String.serializer())
    val ArgumentsAttr: Required<List<String>> = requiredValue("arguments", ListSerializer(String.serializer()))
    val WorkingDirectoryAttr: Required<FileAddress> = requiredValue("workingDirectory", FileAddress.serializer())
    val ExitCodeAttr: Optional<Int> = optionalValue("exitCode", Int.serializer())
    val PidAttr: Optional<Int> = optionalValue("pid", Int.serializer())
  }

  val runNodeEntity: RunNodeEntity by RunNodeEntityAttr
  val cwd: String? by CwdAttr
  val program: String by ProgramAttr
  val arguments: List<String> by ArgumentsAttr
  val workingDirectory: FileAddress by WorkingDirectoryAttr
  val exitCode: Int? by ExitCodeAttr
  val pid: Int? by PidAttr

  /**
   * Joins the arguments with single spaces and no quoting; program "ls" with ["-l", "/tmp"] gives
   * "ls -l /tmp", and empty arguments give "ls " with a trailing space.
   */
  val commandLine: String get() = "$program ${arguments.joinToString(" ")}"
}
