/*
 * Immutable record of a tool action's name, triggers, aliases and tags.
 */
package fleet.frontend.navigation

import elnovia.model.ActionTag
import elnovia.model.Trigger

data class ToolActionDescriptor(
  val name: String,
  val triggers: List<Trigger>,
  val aliases: List<String>,
  val tags: List<ActionTag>,
)
