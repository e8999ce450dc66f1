/*
 * Predicate over document retainers that accepts exactly those which are EditorEntity instances.
 */
package fleet.frontend.editor

import fleet.common.document.DocumentRetainerEntity
import fleet.common.document.EditorEntity

internal object EditorEntityExtEditorsClosure : (DocumentRetainerEntity) -> Boolean {
  override fun invoke(retainer: DocumentRetainerEntity): Boolean {
    return retainer is EditorEntity
  }
}
