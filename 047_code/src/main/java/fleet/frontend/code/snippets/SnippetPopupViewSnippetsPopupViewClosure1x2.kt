package fleet.frontend.code.snippets

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

// Renders the snippets popup content for the given popup entity.
internal object SnippetPopupViewSnippetsPopupViewClosure1x2 : @Composable (ElnoviaContext, SnippetPopupEntity) -> Unit {
  /**
   * Parameter names are misleading: the first is the rendering context, the second the popup
   * entity.
   */
  @Composable
  override fun invoke(toEditorPopup: ElnoviaContext, it: SnippetPopupEntity) {
    toEditorPopup.snippetsPopup(it)
  }
}
