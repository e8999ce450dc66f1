/*
 * Defines a database entity for one AI code generation in an editor. It links the editor, a target
 * anchor, the generation state, its parameters, a highlighter entity, a session id, a reporter and
 * an undo group key. Each property reads through its attribute in the companion, which also sets
 * how that value is stored.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.util.UID

import kotlinx.serialization.builtins.serializer

data class AiCodeGenerationEntity(override val eid: EID) : Entity {

  val editor: EditorEntity by editorAttr
  val targetAnchor: LocalAnchor by targetAnchorAttr
  val state: GenerationState by stateAttr
  val params: AiGenerationParams by paramsAttr
  val lifetimeRangeMarker: AiGeneratedChunkHighlighterEntity by lifetimeRangeMarkerAttr
  val session: UID by sessionAttr
  internal val reporter: AiReports.AiEditorReporter by reporterAttr
  val undoGroup: AiUndoGroupKey by undoGroupAttr

  val cleanUpOnDisposeEID: EID? by cleanUpOnDisposeEIDAttr

  companion object : EntityType<AiCodeGenerationEntity>(AiCodeGenerationEntity::class, ::AiCodeGenerationEntity) {
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)

    val targetAnchorAttr = requiredRef<LocalAnchor>("targetAnchor")

    val stateAttr = requiredValue("state", GenerationState.serializer())

    /**
     * Transient attributes are declared without a serializer, unlike state and session, so params,
     * reporter and undo group are not stored as serialized values.
     */
    val paramsAttr = requiredTransient<AiGenerationParams>("params")

    /**
     * This reference carries both cascade flags, while the editor reference carries only
     * CASCADE_DELETE_BY.
     */
    val lifetimeRangeMarkerAttr = requiredRef<AiGeneratedChunkHighlighterEntity>(
      "lifetimeRangeMarker", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)

    val sessionAttr = requiredValue("session", UID.serializer())

    internal val reporterAttr = requiredTransient<AiReports.AiEditorReporter>("reporter")

    val undoGroupAttr = requiredTransient<AiUndoGroupKey>("undoGroup")

    /**
     * This is the only optional attribute, so cleanUpOnDisposeEID reads null until it is set. It
     * is stored as an indexed Int.
     */
    val cleanUpOnDisposeEIDAttr = optionalValue("cleanUpOnDisposeEID", Int.serializer(), Indexing.INDEXED)

  }
}
