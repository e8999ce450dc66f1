/*
 * Describes a shared, durable database record of one launched process: the run node it belongs to,
 * the program and its arguments, the directories, and the exit code and pid once known. The
 * interface declares the properties, and its companion declares one attribute per property with a
 * serializer. The private data class implements each property by delegating to the matching
 * attribute, so every read and write goes through the database. Nullable properties pair with
 * optional attributes and non-null ones with required attributes.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Unique
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

interface ProcessInfoEntity : SharedEntity {
  /**
   * These annotations repeat the RefFlags.UNIQUE and RefFlags.CASCADE_DELETE_BY flags that
   * runNodeEntityAttr is declared with below, so the two declarations must be kept in step.
   */
  @Unique
  @CascadeDeleteBy
  var runNodeEntity: RunNodeEntity
  /**
   * Nullable and held separately from workingDirectory, which is a FileAddress and always
   * required.
   */
  var cwd: String?
  var program: String
  var arguments: List<String>
  var workingDirectory: FileAddress
  /**
   * Stays null until a value is set, so null means no exit code has been recorded.
   */
  var exitCode: Int?
  var pid: Int?

  val commandLine
    get() = "$program ${arguments.joinToString(" ")}"

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : DurableEntityType<ProcessInfoEntity>(ProcessInfoEntity::class, ::ProcessInfoEntityData) {
    /**
     * This is the only reference attribute here, and the only one carrying ref flags.
     */
    val runNodeEntityAttr = requiredRef<RunNodeEntity>("runNodeEntity", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    /**
     * The three optional attributes back the three nullable properties, and the four required ones
     * back the non-null properties.
     */
    val cwdAttr = optionalValue("cwd", String.serializer())
    val programAttr = requiredValue("program", String.serializer())
    val argumentsAttr = requiredValue("arguments", ListSerializer(String.serializer()))
    val workingDirectoryAttr = requiredValue("workingDirectory", FileAddress.serializer())
    val exitCodeAttr = optionalValue("exitCode", Int.serializer())
    val pidAttr = optionalValue("pid", Int.serializer())

    /**
     * The JvmName is required because a getter for ExitCodeAttr and the getter for exitCodeAttr
     * would otherwise both compile to getExitCodeAttr on the JVM.
     */
    @get:JvmName("ExitCodeAttr") val ExitCodeAttr get() = exitCodeAttr
  }
}

/** The entity made for [ProcessInfoEntity]'s type: its properties read and write the type's attributes. */
private data class ProcessInfoEntityData(override val eid: EID) : ProcessInfoEntity {
  /**
   * The data class's equals and hashCode use only eid, so two instances for the same entity are
   * equal even though their property values live in the database.
   */
  override var runNodeEntity: RunNodeEntity by ProcessInfoEntity.runNodeEntityAttr
  override var cwd: String? by ProcessInfoEntity.cwdAttr
  override var program: String by ProcessInfoEntity.programAttr
  override var arguments: List<String> by ProcessInfoEntity.argumentsAttr
  override var workingDirectory: FileAddress by ProcessInfoEntity.workingDirectoryAttr
  override var exitCode: Int? by ProcessInfoEntity.exitCodeAttr
  override var pid: Int? by ProcessInfoEntity.pidAttr
}
