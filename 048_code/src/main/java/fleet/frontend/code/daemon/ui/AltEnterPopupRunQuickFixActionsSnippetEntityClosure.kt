/*
 * Picks a placement snippet segment's highlight key from the editor scheme: segments with index
 * above 1 get the modified-code key, and index 1 or below gets the snippet key.
 */
package fleet.frontend.code.daemon.ui

import fleet.protocol.code.snippets.PlacementSnippet

import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.getEditorScheme

internal object AltEnterPopupRunQuickFixActionsSnippetEntityClosure : (PlacementSnippet.Segment) -> TextAttributesKey {
  override fun invoke(segment: PlacementSnippet.Segment): TextAttributesKey = when {
    segment.index > 1 -> getEditorScheme().refactoringModifiedCode
    else -> getEditorScheme().snippet
  }
}
