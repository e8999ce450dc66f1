/*
 * Composable closure that draws a toolchain descriptor's name through renderName with the captured
 * text matcher, inside a wrapper with a minimum width.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier

import fleet.compose.theme.text.TextMatching
import fleet.plugins.misc.frontend.settings.renderName
import fleet.plugins.misc.frontend.settings.settingsKeyNameMinWidth
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class ComponentsRenderToolchainChooserClosure1x1x1(private val descriptor: ToolchainSettingsDescriptorEntity, private val textMatcher: TextMatching.Matcher) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // widthIn(min) keeps the name cell at least settingsKeyNameMinWidth wide, so a short name such
    // as a two-letter one still takes that width.
    context.withModifier(Modifier.widthIn(min = settingsKeyNameMinWidth)) {
      it.renderName(descriptor.name, textMatcher)
    }
  }
}
