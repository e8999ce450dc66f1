/*
 * Popup content callback for the inlay completion toolbar. It ignores the toolbar entity argument
 * and renders toolbarPopupContent within the editor popup's context.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

internal object InlineCompletionToolbarRegisterInlayCompletionToolbarClosure1x2 : @Composable (ElnoviaContext, InlineCompletionToolbarEntity) -> Unit {
  @Composable override fun invoke(toEditorPopup: ElnoviaContext, it: InlineCompletionToolbarEntity) {
    toEditorPopup.run {
      toolbarPopupContent()
    }
  }
}
