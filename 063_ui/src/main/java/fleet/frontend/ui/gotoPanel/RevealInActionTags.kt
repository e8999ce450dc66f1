package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionTag

val REVEAL_IN_INTERNAL_ACTION_TAG = ActionTag("Internal Reveal In")
val REVEAL_IN_EXTERNAL_ACTION_TAG = ActionTag("External Reveal In")
