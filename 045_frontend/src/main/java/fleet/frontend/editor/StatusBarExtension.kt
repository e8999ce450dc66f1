/*
 * Holds a status bar segment's text and its optional click trigger.
 */
package fleet.frontend.editor

import elnovia.model.Trigger

data class StatusBarExtension(
  val trigger: Trigger?,
  val presentation: String
)
