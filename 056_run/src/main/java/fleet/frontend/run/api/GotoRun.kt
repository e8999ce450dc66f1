package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionTag

/**
 * Tags identify the goto-run actions and their suggestion variant.
 */
val GOTO_RUN_ACTION_TAG = ActionTag("Goto Run")
val GOTO_RUN_SUGGESTION_ACTION_TAG = ActionTag("Goto Run Suggestion")

/**
 * Registers a provider of [Action]s for run configurations of the given task type.
 */
@ContributionPoint
@Suppress("unused")
fun ContributionScope.goToRunContextActions(
  taskType: TaskType,
  priority: Int = 0,
  contextActionsProvider: suspend (RunConfigEntity) -> List<Action>
) {
  // Each call adds a separate provider entity; several may share one task type, with priority for
  // choosing among them.
  new(RunTaskContextActionsProviderEntity) {
    it[RunTaskContextActionsProviderEntity.TaskTypeAttr] = taskType
    it[RunTaskContextActionsProviderEntity.PriorityAttr] = priority
    it[RunTaskContextActionsProviderEntity.ContextActionsProviderAttr] = contextActionsProvider
  }
}

/**
 * Registers a UI elements provider for run configurations of the given task type.
 */
@ContributionPoint
@Suppress("unused")
fun ContributionScope.goToRunUiExtension(
  taskType: TaskType,
  priority: Int = 0,
  uiElementsProvider: @Composable ElnoviaContext.(RunConfigEntity) -> Unit,
) {
  // The UI provider runs inside a ElnoviaContext, so it builds UI rather than returning actions.
  new(RunTaskUiElementsProviderEntity) {
    it[RunTaskUiElementsProviderEntity.TaskTypeAttr] = taskType
    it[RunTaskUiElementsProviderEntity.PriorityAttr] = priority
    it[RunTaskUiElementsProviderEntity.UiElementsProviderAttr] = uiElementsProvider
  }
}
