package fleet.frontend.code.snippets

import elnovia.ElnoviaContext

// Renders the snippets popup content for the given popup entity.
internal object SnippetPopupViewSnippetsPopupViewClosure1x2 : (ElnoviaContext, SnippetPopupEntity) -> Unit {
  /**
   * Parameter names are misleading: the first is the rendering context, the second the popup
   * entity.
   */
  override fun invoke(toEditorPopup: ElnoviaContext, it: SnippetPopupEntity) {
    toEditorPopup.snippetsPopup(it)
  }
}
