/*
 * Sets up a presenter action that, when triggered, obtains the AI cloud configuration and either
 * runs commit-message suggestion under it or records the failure. invoke resolves the editor and
 * spinner requirements, applies the AI action presentation, then registers a callback that starts
 * a saga in the plugin scope.
 */
package fleet.ai.frontend.vcs

import fleet.ai.frontend.aiActionPresentation
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.StateCell
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel

internal class SuggestCommitMessageSuggestCommitMessageClosure1x1(
  private val commitEditorModelReq: Requirement<EditorModel>,
  private val commitEditorSpinner: Requirement<StateCell<Boolean>>,
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {

  override fun invoke(scope: PresenterScope) {
    with(scope) {
      // Resolved once when the presenter is built, so the callback works with these captured
      // values rather than reading the requirements again.
      val editorModel = getValue(commitEditorModelReq)
      val editorSpinner = getValue(commitEditorSpinner)
      aiActionPresentation()
      callback {
        pluginScope.saga {
          // Without a cloud configuration the error is recorded in a transaction instead
          when (val result = obtainGrazieCloudConfiguration()) {
            is Result.Ok -> {
              val configuration = result.value
              // The same configuration both becomes active and goes to the closure, which also
              // gets the editor and its spinner cell.
              withActiveGrazieConfiguration(
                configuration,
                SuggestCommitMessageSuggestCommitMessageClosure1x1x1x1x1(
                  configuration,
                  editorModel,
                  editorSpinner
                )
              )
            }
            is Result.Error -> {
              change(SuggestCommitMessageSuggestCommitMessageConfigurationClosure1x1x1x1x1(result))
            }
          }
        }
      }
    }
  }
}
