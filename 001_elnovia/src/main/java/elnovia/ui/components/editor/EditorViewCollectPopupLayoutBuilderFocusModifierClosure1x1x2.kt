/*
 * When invoked with no arguments, calls the popup's onCloseRequested handler.
 */
package elnovia.ui.components.editor

internal class EditorViewCollectPopupLayoutBuilderFocusModifierClosure1x1x2(private val editorPopup: EditorPopup) : () -> Unit {

  override fun invoke() {
    editorPopup.onCloseRequested()
  }

}
