package fleet.frontend.actions

import com.jetbrains.rhizomedb.entity
import elnovia.model.Action
import elnovia.model.ActionContext
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

/**
 * Registers [action] as a contribution of [pluginScope] in place of the action registered under
 * its id, if any; the new action is hidden wherever [isActionAvailable] is false.
 */
suspend fun replaceAction(pluginScope: PluginScope, isActionAvailable: (ActionContext) -> Boolean, action: Action) {
  val guarded = action.copy(presenter = Action.InternalPresenter { context ->
    if (isActionAvailable(context)) action.presenter.present(context) else Action.InternalPerform.Hidden
  })
  change {
    entity(ActionEntity.identifierAttr, action.identifier)?.delete()
    pluginScope.contribute(this) { actions(guarded) }
  }
}
