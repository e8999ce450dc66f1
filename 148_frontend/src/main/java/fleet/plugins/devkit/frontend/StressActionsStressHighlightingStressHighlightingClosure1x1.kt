/*
 * Creates a StressHighlighting markup entity tied to the editor's document, on layer 0 with a
 * fixed debug name, and returns it. Other closures here take such an entity to add intervals or
 * delete it.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.document.DocumentMarkupEntity

internal class StressActionsStressHighlightingStressHighlightingClosure1x1(private val editorEntity: EditorEntity): (ChangeScope) -> StressHighlighting {
  override fun invoke(scope: ChangeScope): StressHighlighting = scope.new(StressHighlighting) {
    it[DocumentComponentEntity.documentAttr] = editorEntity.document
    it[DocumentMarkupEntity.layerAttr] = 0
    it[DocumentMarkupEntity.debugNameAttr] = "Stress highlighting"
  }
}
