/*
 * Zero-argument function that returns the anchor's current offset in the document. The !! throws
 * if the anchor no longer resolves.
 */
package fleet.frontend.lang.enterHandler

import andel.editor.AnchorId
import andel.editor.MutableDocument

class EnterAfterUnmatchedBraceHandlerFormatCodeFragmentBetweenBracesInlinedWithAnchorDefaultClosure(
  private val document: MutableDocument,
  private val anchorId: AnchorId
) : () -> Long {
  override fun invoke(): Long {
    return document.resolveAnchor(anchorId)!!
  }
}
