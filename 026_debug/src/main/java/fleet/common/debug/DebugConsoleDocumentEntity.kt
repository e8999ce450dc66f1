package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed

import fleet.kernel.SharedEntity
import fleet.util.UID

interface DebugConsoleDocumentEntity : SharedEntity {
  @CascadeDeleteBy
  var debugSessionEntity: DebugSessionEntity

  /**
   * Indexed so document entities can be looked up by documentId.
   */
  @Indexed
  var documentId: UID

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : DurableEntityType<DebugConsoleDocumentEntity>(DebugConsoleDocumentEntity::class, ::DebugConsoleDocumentEntityData) {
    val debugSessionEntityAttr = requiredRef<DebugSessionEntity>("debugSessionEntity", RefFlags.CASCADE_DELETE_BY)
    val documentIdAttr = requiredValue("documentId", UID.serializer(), Indexing.INDEXED)
  }
}

/** The entity made for [DebugConsoleDocumentEntity]'s type: its properties read and write the type's attributes. */
private data class DebugConsoleDocumentEntityData(override val eid: EID) : DebugConsoleDocumentEntity {
  override var debugSessionEntity: DebugSessionEntity by DebugConsoleDocumentEntity.debugSessionEntityAttr
  override var documentId: UID by DebugConsoleDocumentEntity.documentIdAttr
}
