/*
 * Supplies ScrollState.empty() for horizontal scrolling on every call.
 */
package fleet.frontend.ui.editor

import elnovia.ui.core.ScrollState

internal object EditorEntityViewEditorEntityViewHorizontalScrollStateClosure : () -> ScrollState {
  override fun invoke(): ScrollState = ScrollState.empty()
}
