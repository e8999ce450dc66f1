/*
 * Factory that creates a new transparent focus node under the given parent on each call. The node
 * is labelled for interlines and tagged with the InnerEditor debug location.
 */
package elnovia.ui.components.editor

import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode

internal object EditorViewInnerEditorTransparentInterlinesNodeClosure1x2x1x1x1x1 :
    (FocusNode) -> FocusNode.Transparent {
  override fun invoke(parent: FocusNode): FocusNode.Transparent {
    return FocusNode.Transparent(parent, "transparentInterlinesNode",
      DebugLocation("elnovia.ui.components.editor.InnerEditor"))
  }
}
