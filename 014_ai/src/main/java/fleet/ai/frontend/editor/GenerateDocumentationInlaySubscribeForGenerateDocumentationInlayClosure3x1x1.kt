/*
 * Creates or updates the generate-documentation inlay for an editor inside a change scope. It
 * reuses the entity found through the editor's document or makes a new one, and either way writes
 * the editor, the document, the debug name, layer 75 and the given inlay intervals.
 */
package fleet.ai.frontend.editor

import andel.intervals.Intervals
import andel.lines.Inlay

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

internal class GenerateDocumentationInlaySubscribeForGenerateDocumentationInlayClosure3x1x1(private val editor: EditorEntity, private val inlays: Intervals<Long, Inlay>) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    with(scope) {
      // Reusing the existing entity keeps at most one per document. findGenerateDocumentationInlay
      // depends on this, because a second entity would make it throw.
      editor.findGenerateDocumentationInlay()?.let { entity ->
        entity[EditorComponentEntity.editorAttr] = editor
        entity[DocumentComponentEntity.documentAttr] = editor.document
        entity[DocumentMarkupEntity.DebugNameAttr] = "Generate Documentation Inlay"
        entity[DocumentMarkupEntity.LayerAttr] = 75
        entity[DocumentMarkupEntity.InlaysAttr] = inlays
      } ?: new(GenerateDocumentationInlayEntity) {
        it[EditorComponentEntity.editorAttr] = editor
        it[DocumentComponentEntity.documentAttr] = editor.document
        it[DocumentMarkupEntity.DebugNameAttr] = "Generate Documentation Inlay"
        it[DocumentMarkupEntity.LayerAttr] = 75
        it[DocumentMarkupEntity.InlaysAttr] = inlays
      }
    }
  }
}
