/*
 * Applies an AI chat snippet to the focused editor. When invoked with a presenter, it registers a
 * callback only if an editor is focused and the snippet applier setting is on. The callback
 * launches a coroutine in the plugin scope under a progress indicator, resolves the snippet
 * requirement and obtains the cloud configuration. An error result is passed to change. Otherwise
 * the snippet text and the full editor text go into a prompt, and the streamed model output is
 * gathered into one string that is handed to change together with the editor.
 */
package fleet.ai.frontend.editor

import andel.text.charSequence
import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionsCheapLlmModel
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.common.ai.aiSnippetApplier
import fleet.common.settings.querySettingsKey
import fleet.common.withSimpleProgress
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.layout.lastFocusedView
import fleet.frontend.navigation.editorViewTypeId
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class AiApplierApplySnippetToEditorActionClosure1x1(
  private val pluginScope: PluginScope,
  private val snippetReq: Requirement<AiChatSnippetEntity>,
) : (PresenterScope) -> Unit {
  override fun invoke(presenter: PresenterScope) {
    val focusedView = lastFocusedView(editorViewTypeId)
    // Null when no editor view was focused or its user entity is not an EditorLayoutEntity, and
    // then the whole action is skipped.
    val focusedEditor = (focusedView?.userEntity as? EditorLayoutEntity)?.editor

    // the action is only offered for a focused editor with the snippet applier setting enabled
    if (focusedEditor != null && querySettingsKey(aiSnippetApplier)) {
      presenter.callback {
        pluginScope.launch {
          withSimpleProgress(
            "Applying AI Snippet",
            "",
            true,
            AiApplierApplySnippetToEditorActionClosure1x1x1x1x1()
          ) { progress ->
            val snippet = this@callback.getValue(snippetReq)
            when (val configuration = obtainGrazieCloudConfiguration()) {
              is Result.Error -> change(AiApplierApplySnippetToEditorActionConfigurationClosure1x1x1x1x2x1(configuration))
              is Result.Ok -> {
                // Only the snippet is trimmed at the end; the editor text below is sent as is.
                val selectedText =
                  snippet.document.text.view().charSequence().toString().trimEnd()
                val updatedEditorText = focusedEditor.document.text.view().charSequence().toString()
                val newText = withActiveGrazieConfiguration(configuration.value) { config ->
                  withGrazieClient(config) {
                    // The collector appends each streamed piece to the builder, so newText holds
                    // the full response only after the flow completes.
                    StringBuilder().also { builder ->
                      callLLMWithFunctions(
                        it,
                        prompt(actionsCheapLlmModel) {
                          AiApplierApplySnippetToEditorActionNewEditorContentClosure1x1x1x1x2x1x1x1x1(
                            selectedText,
                            updatedEditorText
                          ).invoke(this)
                        },
                        null,
                        null
                      ).collect(AiApplierApplySnippetToEditorActionNewEditorContentClosure1x1x1x1x2x1x1x1x2(builder))
                    }.toString()
                  }
                }

                // Runs only after the full response is built, and passes the editor captured when
                // the presenter was invoked.
                change(AiApplierApplySnippetToEditorActionClosure1x1x1x1x2x1(focusedEditor, newText))
              }
            }
          }
        }
      }
    }
  }
}
