/*
 * Renders a boolean setting's content inside a Box centered on the given context. Each call hands
 * the Box's content to a new ComponentsRenderForBooleanClosure1x1x1x1 built from the same captured
 * key, document, enabled flag, matcher and plugin scope, with the scope passed last.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.LazySettingsDocument
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext

internal class ComponentsRenderForBooleanClosure1x1x1(
  private val key: SettingsKey<Boolean>,
  private val lazyDocument: LazySettingsDocument,
  private val pluginScope: PluginScope,
  private val enabled: Boolean,
  private val textMatcher: TextMatching.Matcher,
) :
  @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Box(contentAlignment = Alignment.Center,
                content = ComponentsRenderForBooleanClosure1x1x1x1(key, lazyDocument, enabled, textMatcher, pluginScope))
  }
}
