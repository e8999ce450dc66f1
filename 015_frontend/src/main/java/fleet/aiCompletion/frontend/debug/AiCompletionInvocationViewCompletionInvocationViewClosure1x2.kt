/*
 * Renders a column that holds, for each provider, its controls followed by a full-width separator,
 * with each pair built inside scope(provider). A provider selected in the settings entity narrows
 * the list to that single provider.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import fleet.aiCompletion.frontend.AiCompletionData
import fleet.aiCompletion.frontend.AiCompletionProviderEntity
import fleet.compose.theme.components.horizontalSeparator
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.scope

internal class AiCompletionInvocationViewCompletionInvocationViewClosure1x2(
  private val providers: List<AiCompletionProviderEntity>,
  private val pluginScope: fleet.kernel.plugins.PluginScope,
  private val data: BoundedOpenMap<AiCompletionData, Any>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scroll: ElnoviaContext) {
    scroll.Column {
      // When a provider is selected in the settings, only that one is shown
      val currentSelectedProviderName = AiCompletionSettingsEntity.single().selectedProvider?.let { listOf(it) }
      // Shadows the constructor list: when selectedProvider is null the elvis falls back to every
      // provider passed in, otherwise the one-element list is used.
      val providers = currentSelectedProviderName ?: providers
      for (provider in providers) {
        scope(provider) {
          // with(scroll) supplies the ElnoviaContext receiver that the controls are called on.
          with(scroll) { AiCompletionProviderControls(pluginScope, provider, data) }
          horizontalSeparator(Modifier.fillMaxWidth())
        }
      }
    }
  }
}
