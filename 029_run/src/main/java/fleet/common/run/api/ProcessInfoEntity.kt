package fleet.common.run.api

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique
import fleet.api.FileAddress
import fleet.kernel.SharedEntity

interface ProcessInfoEntity : SharedEntity {
  /**
   * Unique together with CascadeDeleteBy allows at most one process info per run node and deletes
   * it along with that node.
   */
  @Unique
  @CascadeDeleteBy
  var runNodeEntity: RunNodeEntity
  var cwd: String?
  var program: String
  var arguments: List<String>
  var workingDirectory: FileAddress
  var exitCode: Int?
  var pid: Int?

  val commandLine
    get() = "$program ${arguments.joinToString(" ")}"
}
