/*
 * Renders a "Regenerate" button in the interline review view. Each click logs the regenerate event
 * for the session, then starts a saga in the plugin scope. The saga obtains the cloud
 * configuration. On success it rebuilds the code generation inside a change and passes the rebuilt
 * entity to a client-backed closure. On failure it shows the authentication error dialog.
 */
package fleet.ai.frontend.editor

import androidx.compose.runtime.Composable

import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.Button
import fleet.frontend.icons.IconKeys
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID
import elnovia.ElnoviaContext

internal class EditingReviewGeneratedFragmentInterlineViewClosure1x1x1x3(
  private val reporter: AiReports.AiEditorReporter,
  private val session: UID,
  private val pluginScope: PluginScope,
  private val codeGeneration: AiCodeGenerationEntity,
  private val generationParams: AiGenerationParams,
  private val reviewInterline: ReviewGeneratedFragmentInterlineEntity,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext) {
    val reload = IconKeys.reload
    val style = context.aiButtonStyle()

    // The click lambda logs before launching the saga, so the event is recorded even when the
    // configuration lookup later fails.
    context.Button(text = "Regenerate", icon = reload, style = style) {
      reporter.logRegenerate(session)
      pluginScope.saga {
        val config = obtainGrazieCloudConfiguration()
        when (config) {
          is Result.Ok -> {
            // Shadows the Result so the rest of this branch works with the unwrapped
            // configuration.
            val config = config.value as GrazieCloudConfiguration
            config.withActiveGrazieConfiguration {
              // Rebuild the generation, then run it with a Grazie client
              val newCodeGeneration = change {
                // A null rebuild result returns early from the active-configuration block, so
                // withGrazieClient is skipped.
                rebuildCodeGeneration(codeGeneration, generationParams, reviewInterline)
              } ?: return@withActiveGrazieConfiguration

              config.withGrazieClient(
                EditingReviewGeneratedFragmentInterlineViewClosure1x1x1x3x1x1x1x1(
                  pluginScope,
                  newCodeGeneration
                )
              )
            }
          }

          is Result.Error -> change {
            // Runs inside change, and the error payload is cast to AiAuthenticationError before
            // the dialog is shown.
            showAiAuthErrorDialog((config as Result.Error).error as AiAuthenticationError)
          }
        }
      }
    }
  }
}
