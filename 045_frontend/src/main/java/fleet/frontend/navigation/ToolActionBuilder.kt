/*
 * DSL receiver for describing a tool action: a name plus triggers, tags and aliases.
 */
package fleet.frontend.navigation

import fleet.kernel.plugins.PluginDsl

import elnovia.model.ActionTag
import elnovia.model.Trigger

@PluginDsl
interface ToolActionBuilder {
  var name: String
  fun trigger(trigger: Trigger)
  fun tag(tag: ActionTag)
  fun alias(alias: String)
}
