/*
 * Defines the context key for smart mode problem data and a helper that builds, registers and
 * returns an action needing that data.
 */
@file:JvmName("SmartModeProblemActionEntityKt")

package fleet.plugins.smartMode.frontend

import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.util.openmap.SerializableOpenMap
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.Propagate
import elnovia.model.UniqueDataKey

/**
 * The string is the key's identifier; its values are open maps over the problem domain.
 */
val SmartProblemDataKey: UniqueDataKey<SerializableOpenMap<SmartModeProblemDomain>> =
  UniqueDataKey("fleet.frontend/smartModeProblemData")

// Registers an action that requires the smart mode problem data in its context and hands it to [perform].
fun ContributionScope.registerSmartModeProblemAction(
  identifier: ActionId,
  name: String,
  perform: (ActionContext, SerializableOpenMap<SmartModeProblemDomain>) -> Unit,
): Action {
  val action = Action(
    id = identifier,
    requirements = setOf(
      SmartProblemDataKey,
    ),
    presentation = ActionPresentation(name),
  ) { ctx: ActionContext ->
    val data = ctx[SmartProblemDataKey]!!
    // The action requires this key, so the non-null assertion above expects the data to be
    // present; it throws if the data is absent.
    perform(ctx, data)
    // Returned after perform runs, whatever perform does.
    Propagate.CONTINUE
  }
  actions(action)
  // The same registered instance is returned so callers can refer to it.
  return action
}
