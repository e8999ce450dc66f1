package elnovia.ui.components.editor

import elnovia.StateCell
import elnovia.ui.core.ScrollState

object EditorHorizontalScrollState : EditorDataKey<StateCell<ScrollState>>

object EditorVerticalScrollState : EditorDataKey<StateCell<ScrollState>>
