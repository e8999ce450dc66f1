package fleet.frontend.ui.editor

import elnovia.ui.core.ScrollState

internal fun horizontalScrollStateInitial(): ScrollState = EditorEntityViewEditorEntityViewHorizontalScrollStateClosure()
