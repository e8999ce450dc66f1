package fleet.frontend.actions

import com.jetbrains.rhizomedb.new
import elnovia.model.Action
import elnovia.model.ActionRegistrar
import elnovia.model.buildActions
import fleet.kernel.plugins.ContributionScope

/** Registers each of [actions] as an [ActionEntity] owned by the contributing plugin. */
fun ContributionScope.actions(vararg actions: Action) {
  actions(actions.asList())
}

/** Registers each action of the array [actions], as the vararg form does. */
@JvmName("actionsOfArray")
fun ContributionScope.actions(actions: Array<Action>) {
  actions(actions.asList())
}

fun ContributionScope.actions(actions: List<Action>) {
  for (action in actions) {
    new(ActionEntity) {
      it[ActionEntity.actionAttr] = action
      it[ActionEntity.identifierAttr] = action.identifier
      it[ActionEntity.directShorcutsEnabledAttr] = action.directShortcutsEnabled
      it[ActionEntity.shortcutsAttr] = action.shortcuts
      it[ActionEntity.tagsAttr] = action.defaultPresentation.tags.toSet()
    }
  }
}

/** Registers the actions that [body] declares, in the order it declares them. */
fun ContributionScope.actions(body: ActionRegistrar.() -> Unit) {
  actions(buildActions(body))
}
