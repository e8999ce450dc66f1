package fleet.diff.frontend

import elnovia.model.ActionTag

/** Tag of the actions that open diffs, so they can be found together. */
val DIFF_ACTION_TAG = ActionTag("Diff")
