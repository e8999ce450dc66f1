package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionTag

val LAYOUT_ACTION_TAG: ActionTag = ActionTag("layout")
val AI_FEATURE_ACTION_TAG: ActionTag = ActionTag("ai-feature")
