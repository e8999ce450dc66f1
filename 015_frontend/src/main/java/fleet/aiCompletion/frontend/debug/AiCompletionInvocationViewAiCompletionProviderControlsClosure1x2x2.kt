/*
 * Builds the strategy part of a debug controls row: a "Current strategy" label at least 100dp
 * wide, an 8dp gap, and a drop-down over the provider's context strategies that fills the rest of
 * the row. Picking an item writes the choice back into the provider settings entity.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.aiCompletion.frontend.AiCompletionProviderEntity
import fleet.aiCompletion.frontend.contextStrategies
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext
import elnovia.ui.components.dropDownList
import elnovia.ui.withModifier

internal class AiCompletionInvocationViewAiCompletionProviderControlsClosure1x2x2(
  private val providerEntity: AiCompletionProviderEntity,
  private val providerSettings: AiCompletionProviderSettingsEntity,
  private val pluginScope: PluginScope,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // As with the timeout row, a RowScope that is not also an ElnoviaContext throws
    // ClassCastException.
    val context = row as ElnoviaContext
    withModifier(context, Modifier.widthIn(min = 100.dp)) {
      renderName("Current strategy", null)
    }
    context.Spacer(Modifier.width(8.dp))
    // weight is only reachable through RowScope, hence with(row); it gives the drop-down the width
    // left after the label and spacer.
    withModifier(context, with(row) { Modifier.weight(1f) }) {
      // Disabled while a mocked completion is set; contextSettings must be non-null here as well.
      dropDownList(
        items = providerEntity.provider.contextStrategies,
        selectedItem = providerSettings.contextSettings!!.selectedContext,
        enabled = providerSettings.mockedCompletion == null
      ) {
        // The change runs asynchronously and rereads contextSettings at that point, replacing it
        // with a copy that differs only in selectedContext.
        pluginScope.changeAsync {
          providerSettings[AiCompletionProviderSettingsEntity.contextSettingsAttr] =
            providerSettings.contextSettings!!.copy(selectedContext = it)
        }
      }
    }
  }
}
