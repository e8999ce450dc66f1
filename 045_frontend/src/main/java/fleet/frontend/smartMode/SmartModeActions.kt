/*
 * Tags action presentations as smart-mode actions and disables them when smart mode isn't running.
 */
package fleet.frontend.smartMode

import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState

import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.ActionTag
import elnovia.model.CommonDataKeys

val SMART_MODE_ACTION_TAG = ActionTag("smart-mode")

/**
 * Stays enabled only if already enabled and either smart mode is RUNNING or invokedFromMenu is
 * absent, so only menu invocations are blocked while smart mode isn't running.
 */
internal fun ActionPresentation.smartModeActionPresentation(actionContext: ActionContext): ActionPresentation =
  copy(
    tags = tags + SMART_MODE_ACTION_TAG,
    enabled = enabled && (smartModeState() == SmartModeState.RUNNING || actionContext[CommonDataKeys.invokedFromMenu] == null)
  )
