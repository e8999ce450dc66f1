/*
 * Finds the inlay in the editor's current layout and returns the offset just past it, or null if
 * the layout, markup or inlay is missing.
 */
package fleet.frontend.code.inlineCompletion

import andel.lines.getInlayOffset
import fleet.common.document.EditorEntity
import fleet.frontend.editor.layout

internal class InlineCompletionCompletionInlayInlayOffsetQueryClosure2x1x2x2x2x2x1(
  private val editor: EditorEntity,
  private val inlay: InlineCompletionInlay,
  private val inlayLength: Int
) : Function0<Long?> {
  override fun invoke(): Long? {
    val inlays = editor.layout?.editorMarkup?.inlays
    val interval = inlays?.findById(inlay.id)
    // E.g. an inlay at offset 40 with inlayLength 5 gives 45.
    return interval?.let { it.getInlayOffset() + inlayLength }
  }
}
