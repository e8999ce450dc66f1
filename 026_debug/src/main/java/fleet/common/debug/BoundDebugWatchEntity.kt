/*
 * Models a watch expression bound to one stack frame, optionally with the variable its value was
 * evaluated into and a document. The valuePresentation getter reuses the variable's presentation
 * with the watch icon swapped in. When there is none, it builds a presentation from the watch
 * expression alone. The companion declares the attributes with their reference flags, and the
 * private data class implements each property by delegating it to one of those attributes, keyed
 * only by its eid.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.api.codeinsight.DebugProtocolIcons
import fleet.api.codeinsight.ProtocolIcon
import fleet.common.document.DocumentEntity
import fleet.protocol.debug.DebugValuePresentation

interface BoundDebugWatchEntity : DebugEntity {
  /**
   * Frame and watch are required references flagged CASCADE_DELETE_BY, the same flag their
   * attributes get in the companion.
   */
  @CascadeDeleteBy
  var frame: DebugStackFrameEntity

  @CascadeDeleteBy
  var debugWatchEntity: DebugWatchEntity

  /**
   * Variable and document are optional and flagged CASCADE_DELETE instead, again matching their
   * attributes in the companion.
   */
  @CascadeDelete
  var variable: DebugVariableEntity?

  @CascadeDelete
  var document: DocumentEntity?

  override val valuePresentation: DebugValuePresentation
    get() = variable?.presentation?.copy(icon = DebugProtocolIcons.watch)
            ?: object : DebugValuePresentation {
              // This is the fallback when variable or its presentation is null: the title is the
              // raw expression text, with no hint or description.
              override val title: String get() = debugWatchEntity.expression
              override val hint: String? get() = null
              override val description: String? get() = null
              override val icon: ProtocolIcon get() = DebugProtocolIcons.watch
            }

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : DurableEntityType<BoundDebugWatchEntity>(BoundDebugWatchEntity::class, ::BoundDebugWatchEntityData) {
    val frameAttr = requiredRef<DebugStackFrameEntity>("frame", RefFlags.CASCADE_DELETE_BY)
    val debugWatchEntityAttr = requiredRef<DebugWatchEntity>("debugWatchEntity", RefFlags.CASCADE_DELETE_BY)
    val variableAttr = optionalRef<DebugVariableEntity>("variable", RefFlags.CASCADE_DELETE)
    val documentAttr = optionalRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE)
  }
}

/** The entity made for [BoundDebugWatchEntity]'s type: its properties read and write the type's attributes. */
private data class BoundDebugWatchEntityData(override val eid: EID) : BoundDebugWatchEntity {
  /**
   * childrenSyncState is backed by DebugEntity's attribute, not by one from this type's companion.
   */
  override var childrenSyncState: ChildrenSyncState by DebugEntity.childrenSyncStateAttr
  override var frame: DebugStackFrameEntity by BoundDebugWatchEntity.frameAttr
  override var debugWatchEntity: DebugWatchEntity by BoundDebugWatchEntity.debugWatchEntityAttr
  override var variable: DebugVariableEntity? by BoundDebugWatchEntity.variableAttr
  override var document: DocumentEntity? by BoundDebugWatchEntity.documentAttr
}
