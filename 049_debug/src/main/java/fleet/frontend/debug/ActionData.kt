/*
 * Bundles a titled action with a context hook that defaults to identity.
 */
package fleet.frontend.debug

import elnovia.model.Action
import elnovia.model.ActionContext

data class ActionData(val title: String, val action: Action, val prepareActionContext: (ActionContext) -> ActionContext = { it })
