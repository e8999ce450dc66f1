/*
 * Defines the generate-code editor action, which is recomputed against the last active editor. A
 * short, non-empty selection makes the action rewrite that selection; otherwise it generates code.
 * The callback fetches a cloud configuration, then either shows an auth error dialog or opens the
 * prompt interline.
 */
package fleet.ai.frontend.actions

import andel.text.isNotEmpty
import fleet.ai.common.prompts.actionsSmartLlmModel
import fleet.ai.frontend.AiActions
import fleet.ai.frontend.aiActionPresentation
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.ai.frontend.editor.togglePromptInterline
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.ai.aiIsLoggedIn
import fleet.frontend.editor.multiCaret
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.Action
import elnovia.model.buildAction

public fun generateCodeAction(pluginScope: PluginScope): Action =
  buildAction(AiActions.GenerateCode.trigger, AiActions.GenerateCode.altName) {
    val editorReq = required(FleetDataKeys.lastEditorEntity)
    dynamic {
      val editor = getValue(editorReq)
      val selection = editor.multiCaret.primaryCaret.selection
      // An empty selection, or one approximately too long for the smart model, falls back to plain
      // generation.
      val isRewrite = selection.isNotEmpty() && !isTooLongApprox(selection, actionsSmartLlmModel)

      if (isRewrite) { this.name = AiActions.GenerateCode.name }

      // A read-only document gets a suffixed name and returns before any callback is attached; a
      // logged-out state below does the same.
      if (!editor.document.writable) {
        name += " (Read only)"
        return@dynamic
      }
      if (!aiIsLoggedIn())
        return@dynamic

      aiActionPresentation(this)
      callback {
        pluginScope.saga {
          // Both branches apply their UI changes through changeAsync after the configuration call
          // returns.
          val configuration = obtainGrazieCloudConfiguration()
          when (configuration) {
            is Result.Error -> {
              pluginScope.changeAsync{
                showAiAuthErrorDialog(configuration.error as AiAuthenticationError)
              }
            }
            else -> {
              pluginScope.changeAsync {
                togglePromptInterline(
                  pluginScope = pluginScope,
                  editor = editor,
                  selectionToRewrite = if (isRewrite) selection else null,
                  overrideTargetOffset = if (isRewrite) selection.end else null,
                )
              }
            }
          }
        }
      }
    }
  }
