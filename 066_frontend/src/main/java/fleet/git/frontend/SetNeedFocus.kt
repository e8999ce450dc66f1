package fleet.git.frontend

import elnovia.StateCell

/** Sets or clears the pending request to focus the result editor, keeping whether it is focused. */
internal fun StateCell<ResultEditorFocus>.setNeedFocus(needFocus: Boolean) {
  update { it.copy(needFocus = needFocus) }
}
