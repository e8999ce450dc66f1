package fleet.ai.frontend.vcs

import fleet.ai.frontend.aiActionPresentation
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.StateCell
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel

/**
 * Presenter for the suggest-commit-message action; the commit editor and its spinner are read when the presenter runs,
 * and the callback streams the suggested message into that editor with a Grazie client.
 */
internal class VcsSuggestCommitMessageClosure1x1(
  private val commitEditorModelReq: Requirement<EditorModel>,
  private val commitEditorSpinner: Requirement<StateCell<Boolean>>,
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {

  override fun invoke(scope: PresenterScope) {
    with(scope) {
      val editorModel = getValue(commitEditorModelReq)
      val editorSpinner = getValue(commitEditorSpinner)
      aiActionPresentation()
      callback {
        // The work runs as a saga in the plugin scope, so the callback returns at once instead of waiting for the
        // cloud lookup.
        pluginScope.saga {
          when (val config = obtainGrazieCloudConfiguration()) {
            is Result.Ok -> {
              val configuration = config.value
              configuration.withActiveGrazieConfiguration {
                configuration.withGrazieClient(VcsSuggestCommitMessageClosure1x1x1x1x1x1(editorModel, editorSpinner))
              }
            }
            // Without a cloud configuration the authentication error is shown as a dialog.
            is Result.Error -> change {
              showAiAuthErrorDialog(config.error)
            }
          }
        }
      }
    }
  }
}
