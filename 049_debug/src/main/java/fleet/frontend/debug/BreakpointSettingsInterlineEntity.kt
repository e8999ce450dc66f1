/*
 * Models an editor interline that holds a breakpoint's settings. It links the breakpoint anchor, a
 * prompt document and the editor showing that document. Its type extends EditorInterlineEntity,
 * and the interline view in BreakpointRenderer reads it back from the interline.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.EditorInterlineEntity

data class BreakpointSettingsInterlineEntity(override val eid: EID) : EditorInterlineEntity {
  val breakpointAnchorEntity: DebugBreakpointAnchorEntity by BreakpointAnchorEntityAttr

  val promptDocumentEntity: DocumentEntity by PromptDocumentEntityAttr

  val promptEditor: EditorEntity by PromptEditorAttr

  companion object : EntityType<BreakpointSettingsInterlineEntity>(BreakpointSettingsInterlineEntity::class, ::BreakpointSettingsInterlineEntity, EditorInterlineEntity) {
    /**
     * CASCADE_DELETE_BY means deleting the anchor also deletes this interline.
     */
    val BreakpointAnchorEntityAttr = requiredRef<DebugBreakpointAnchorEntity>("breakpointAnchorEntity", RefFlags.CASCADE_DELETE_BY)
    /**
     * Each JvmName getter exposes the same attribute object under a lower-camel name.
     */
    @get:JvmName("breakpointAnchorEntityAttr") val breakpointAnchorEntityAttr get() = BreakpointAnchorEntityAttr

    /**
     * With both flags, deleting the interline deletes its prompt document, and deleting the
     * document deletes the interline.
     */
    val PromptDocumentEntityAttr = requiredRef<DocumentEntity>("promptDocumentEntity", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("promptDocumentEntityAttr") val promptDocumentEntityAttr get() = PromptDocumentEntityAttr

    /**
     * Same two-way lifetime as the prompt document: the interline and its editor are removed
     * together.
     */
    val PromptEditorAttr = requiredRef<EditorEntity>("promptEditor", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("promptEditorAttr") val promptEditorAttr get() = PromptEditorAttr
  }
}
