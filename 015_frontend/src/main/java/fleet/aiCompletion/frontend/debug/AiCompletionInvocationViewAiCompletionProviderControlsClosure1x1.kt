/*
 * Lays out one AI completion provider's debug controls: a vertically centred row whose content
 * comes from a nested composable built from the provider entity and its data map, followed by
 * checkboxes bound to the provider's settings entity. Each checkbox takes its checked value
 * straight from that entity. When toggled, a checkbox writes the new value back inside
 * pluginScope.changeAsync, so the closure keeps no UI state of its own. The control-model checkbox
 * appears only when that setting is non-null.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.aiCompletion.frontend.AiCompletionData
import fleet.aiCompletion.frontend.AiCompletionProviderEntity
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.renderName
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext

internal class AiCompletionInvocationViewAiCompletionProviderControlsClosure1x1(
  private val providerEntity: AiCompletionProviderEntity,
  private val data: BoundedOpenMap<AiCompletionData, Any>,
  private val providerSettings: AiCompletionProviderSettingsEntity,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(p1: ElnoviaContext) {
    with(p1) {
      Row(modifier = Modifier.wrapContentHeight(), verticalAlignment = Alignment.CenterVertically,
        content = AiCompletionInvocationViewAiCompletionProviderControlsClosure1x1x1(providerEntity, data))
      // Each control below the row is preceded by a spacer of height SPACE.
      Spacer(modifier = Modifier.height(SPACE))
      Checkbox(
        checked = providerSettings.checkApplicability,
        onCheckedChange = { newValue ->
          pluginScope.changeAsync {
            set(providerSettings,
              AiCompletionProviderSettingsEntity.checkApplicabilityAttr,
              newValue)
          }
        },
        verticalAlignment = Alignment.Top,
        label = {
          renderName("Check for applicability locally", null)
        }
      )
      // A null useControlModel means this setting does not apply, so its checkbox is left out; the
      // !! on the next line relies on this check.
      if (providerSettings.useControlModel != null) {
        Spacer(modifier = Modifier.height(SPACE))
        Checkbox(
          checked = providerSettings.useControlModel!!,
          onCheckedChange = { newValue ->
            pluginScope.changeAsync {
              set(providerSettings, AiCompletionProviderSettingsEntity.useControlModelAttr,
                newValue)
            }
          },
          verticalAlignment = Alignment.Top,
          label = {
            renderName("Use control model", null)
          }
        )
      }
    }
  }

}
