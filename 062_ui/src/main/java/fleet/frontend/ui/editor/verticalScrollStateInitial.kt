package fleet.frontend.ui.editor

import elnovia.ui.core.ScrollState

internal fun verticalScrollStateInitial(): ScrollState = EditorEntityViewEditorEntityViewVerticalScrollStateClosure()
