package fleet.frontend.code.inlineCompletion

import elnovia.ElnoviaContext

internal object InlineCompletionToolbarRegisterInlayCompletionToolbarClosure1x2 : (ElnoviaContext, InlineCompletionToolbarEntity) -> Unit {
  override fun invoke(toEditorPopup: ElnoviaContext, it: InlineCompletionToolbarEntity) {
    toEditorPopup.run {
      // The toolbar entity argument is ignored; the content is the same for every toolbar.
      toolbarPopupContent()
    }
  }
}
