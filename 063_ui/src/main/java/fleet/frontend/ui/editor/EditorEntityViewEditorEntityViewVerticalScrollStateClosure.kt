/*
 * Supplies ScrollState.empty() for vertical scrolling on every call.
 */
package fleet.frontend.ui.editor

import elnovia.ui.core.ScrollState

internal object EditorEntityViewEditorEntityViewVerticalScrollStateClosure : () -> ScrollState {
  override fun invoke(): ScrollState = ScrollState.empty()
}
