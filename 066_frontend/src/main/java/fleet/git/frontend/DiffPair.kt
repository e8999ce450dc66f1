/*
 * Defines a database entity that describes one file's diff: the file address, git status, load
 * flag, an optional renderable flag, optional head and working-copy editors, an optional computed
 * diff and the diff kind. The companion declares each attribute, and the instance properties
 * delegate to those attributes, so reading or assigning a property goes through the entity store
 * for this eid. Only the address attribute is indexed.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.diff.frontend.DiffEditorEntity
import fleet.git.protocol.GitFileStatus

import kotlinx.serialization.builtins.serializer

/**
 * The instance holds only an entity id, so data-class equality and hashing compare eid alone, not
 * the stored attribute values.
 */
data class DiffPair(override val eid: EID) : Entity {

  companion object : EntityType<DiffPair>(DiffPair::class, ::DiffPair) {

    val AddressAttr = requiredValue("address", FileAddress.serializer(), Indexing.INDEXED)
    /**
     * The explicit JvmName stops this getter from clashing on the JVM with the getter generated
     * for AddressAttr, since both would otherwise be getAddressAttr.
     */
    @get:JvmName("getAddressAttribute") val addressAttr get() = AddressAttr
    val StatusAttr = requiredValue("status", GitFileStatus.serializer())
    @get:JvmName("getStatusAttribute") val statusAttr get() = StatusAttr
    val IsLoadedAttr = requiredValue("isLoaded", Boolean.serializer())
    @get:JvmName("getIsLoadedAttribute") val isLoadedAttr get() = IsLoadedAttr
    val RenderableAttr = optionalValue("renderable", Boolean.serializer())
    @get:JvmName("getRenderableAttribute") val renderableAttr get() = RenderableAttr

    // Editors are deleted together with the pair that refers to them
    val HeadEditorAttr = optionalRef<DiffEditorEntity>("headEditor", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getHeadEditorAttribute") val headEditorAttr get() = HeadEditorAttr
    val WorkingCopyEditorAttr = optionalRef<DiffEditorEntity>("workingCopyEditor", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getWorkingCopyEditorAttribute") val workingCopyEditorAttr get() = WorkingCopyEditorAttr

    /**
     * Unlike the editor references, this reference has no cascade flag.
     */
    val DiffAttr = optionalRef<GitDocumentDiff>("diff")
    @get:JvmName("getDiffAttribute") val diffAttr get() = DiffAttr

    /**
     * It is exposed below only as a val, so the entity offers no setter for the diff kind.
     */
    val TypeAttr = requiredValue("diffType", DiffType.serializer())
    @get:JvmName("getTypeAttribute") val typeAttr get() = TypeAttr
  }

  var address: FileAddress by AddressAttr
  var status: GitFileStatus by StatusAttr

  var isLoaded: Boolean by IsLoadedAttr
  val renderable: Boolean? by RenderableAttr
  var headEditor: DiffEditorEntity? by HeadEditorAttr
  var workingCopyEditor: DiffEditorEntity? by WorkingCopyEditorAttr

  var diff: GitDocumentDiff? by DiffAttr

  val type: DiffType by TypeAttr
}
