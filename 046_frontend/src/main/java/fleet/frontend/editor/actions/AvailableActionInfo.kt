/*
 * Pairs an action's presentation with an optional trigger.
 */
package fleet.frontend.editor.actions

import elnovia.model.ActionPresentation
import elnovia.model.Trigger

data class AvailableActionInfo(
  val presentation: ActionPresentation,
  val trigger: Trigger?,
)
