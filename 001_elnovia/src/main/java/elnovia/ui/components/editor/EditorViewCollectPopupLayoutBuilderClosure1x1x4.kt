package elnovia.ui.components.editor

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

/**
 * Adapts an EditorPopup to a ElnoviaContext consumer so its content can be rendered.
 */
internal class EditorViewCollectPopupLayoutBuilderClosure1x1x4(
  private val editorPopup: EditorPopup,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(withModifier: ElnoviaContext) {
    editorPopup.renderFn(withModifier)
  }

}
