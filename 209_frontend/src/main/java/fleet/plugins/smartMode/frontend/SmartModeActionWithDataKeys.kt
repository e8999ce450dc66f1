package fleet.plugins.smartMode.frontend

import kotlinx.coroutines.CoroutineScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.FocusDataKey
import elnovia.model.Propagate

/**
 * Same as the first `smartModeAction` overload, with [dataKeys] naming the data keys the action needs
 * in its context (its requirements); the presentation is shown as is and the action has no aliases.
 */
@Deprecated(message = "Use actions DSL with smartModeCallback or smartModeDynamic")
fun smartModeAction(
  identifier: ActionId,
  perform: (CoroutineScope, ActionContext) -> Propagate,
  defaultPresentation: ActionPresentation,
  dataKeys: Set<FocusDataKey<*, *>>,
): Action =
  smartModeAction(
    identifier = identifier,
    perform = perform,
    defaultPresentation = defaultPresentation,
    requirements = dataKeys,
  )
