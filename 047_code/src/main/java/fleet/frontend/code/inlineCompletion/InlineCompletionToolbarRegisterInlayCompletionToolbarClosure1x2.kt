/*
 * Supplies the popup content for the inlay completion toolbar by delegating to toolbarPopupContent
 * on the popup's context.
 */
package fleet.frontend.code.inlineCompletion

import elnovia.ElnoviaContext

internal object InlineCompletionToolbarRegisterInlayCompletionToolbarClosure1x2 : (ElnoviaContext, InlineCompletionToolbarEntity) -> Unit {
  override fun invoke(toEditorPopup: ElnoviaContext, entity: InlineCompletionToolbarEntity) {
    toEditorPopup.toolbarPopupContent()
  }
}
