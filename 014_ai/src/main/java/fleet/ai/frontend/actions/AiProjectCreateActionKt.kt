/*
 * Builds the AI project actions with buildAction. Each action hands dynamic a closure object built
 * from its required data keys plus pluginScope, so the real behaviour lives in those closures.
 * aiProjectTabAction yields several actions, where the others yield one each.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.AiActions
import fleet.common.ai.AiProject
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.ai.AiProjectEntryPointAction
import fleet.kernel.plugins.PluginScope
import elnovia.model.Action
import elnovia.model.buildAction

fun aiProjectCreateAction(
  pluginScope: PluginScope,
  project: AiProject,
): Action {
  return buildAction(
    trigger = AiActions.AiProjectCreate.trigger,
    name = AiActions.AiProjectCreate.name,
  ) {
    allowSupervisor()
    // The window and chat tab must be present in the action's context. They reach the closure
    // together with the scope and project.
    dynamic(
      AiProjectCreateActionAiProjectCreateActionClosure1x1(
        required(FleetDataKeys.window),
        required(AiDataKeys.aiChatTab),
        pluginScope,
        project,
      )
    )
  }
}

fun aiProjectTabAction(
  pluginScope: PluginScope,
): List<Action> {
  // Makes one action per entry point, keyed by that entry's id. Every action shares the same
  // display name.
  return AiProjectEntryPointAction.entries.map { entryPoint ->
    buildAction(
      trigger = entryPoint.id,
      name = "New Workspace with AI…",
    ) {
      allowSupervisor()
      dynamic(
        AiProjectCreateActionAiProjectTabActionClosure1x1x1(
          required(FleetDataKeys.window),
          pluginScope,
          entryPoint,
        )
      )
    }
  }
}

fun aiProjectFilePreview(
  pluginScope: PluginScope,
): Action {
  return buildAction(
    trigger = AiActions.AiProjectFilePreview.trigger,
    name = AiActions.AiProjectFilePreview.name,
  ) {
    allowSupervisor()
    // This preview action needs the project file as well as the window and chat tab.
    dynamic(
      AiProjectCreateActionAiProjectFilePreviewClosure1x1(
        required(FleetDataKeys.window),
        required(AiDataKeys.aiProjectFile),
        required(AiDataKeys.aiChatTab),
        pluginScope
      )
    )
  }
}
