/*
 * Contract for an action in a commit view, usable both as a context action and as a button
 * handler.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope

import elnovia.model.Action
import elnovia.model.ActionContext

internal sealed interface CommitViewAction {
  val name: String

  val enabled: Boolean

  fun toContextAction(pluginScope: PluginScope): Action

  fun buttonHandler(actionContext: ActionContext)
}
