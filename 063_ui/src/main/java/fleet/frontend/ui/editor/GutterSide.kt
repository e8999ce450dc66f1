/*
 * Says which side of the editor the gutter sits on, and can be stored in editor data.
 */
package fleet.frontend.ui.editor

import elnovia.ui.components.editor.EditorDataKey

enum class GutterSide {
  Left, Right;

  companion object : EditorDataKey<GutterSide>
}
