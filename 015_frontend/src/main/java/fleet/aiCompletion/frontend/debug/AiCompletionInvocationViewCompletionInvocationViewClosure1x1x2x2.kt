/*
 * Renders a drop-down that chooses the completion provider selected in the settings entity, with
 * an extra first entry for all providers. Items are Optionals so that the empty one can stand for
 * no selection. Choosing an item asynchronously writes its provider, or null for the empty entry,
 * into selectedProviderAttr.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable
import fleet.aiCompletion.frontend.AiCompletionProviderEntity
import fleet.kernel.plugins.PluginScope
import java.util.Optional
import kotlin.jvm.optionals.getOrNull
import elnovia.ElnoviaContext
import elnovia.ui.components.dropDownList

internal class AiCompletionInvocationViewCompletionInvocationViewClosure1x1x2x2(
  private val providers: List<AiCompletionProviderEntity>,
  private val pluginScope: PluginScope
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext): Unit = scope.run {
    // the empty entry stands for all providers
    val options = listOf(Optional.empty<AiCompletionProviderEntity>()) +
                  providers.map { Optional.of(it) }
    val aiCompletionSettings = AiCompletionSettingsEntity.single().selectedProvider
    // A null selectedProvider becomes Optional.empty, which equals the first option, so the list
    // then shows "<all providers>".
    val settings = Optional.ofNullable(aiCompletionSettings)
    dropDownList(
      items = options,
      selectedItem = settings,
      presentationFn = { optionalProvider -> optionalProvider.getOrNull()?.provider?.name ?: "<all providers>" },
      onSelect = { selected ->
        pluginScope.changeAsync {
          AiCompletionSettingsEntity.single()[AiCompletionSettingsEntity.selectedProviderAttr] = selected.getOrNull()
        }
      })
  }
}
