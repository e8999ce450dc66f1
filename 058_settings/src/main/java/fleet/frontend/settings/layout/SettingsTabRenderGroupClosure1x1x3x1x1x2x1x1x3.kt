/*
 * Lays out one setting as a column tagged as a focus binding group by key. The column holds an
 * optional header indented 32dp and followed by a 16dp gap, then a row pairing the main part with
 * a suffix slot.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.SettingsControlHeaderView
import fleet.frontend.settings.SettingsControlSuffixView
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class SettingsTabRenderGroupClosure1x1x3x1x1x2x1x1x3(private val key: String, private val renderHeader: SettingsControlHeaderView?, private val textMatcher: TextMatching.Matcher, private val renderMainPart: @Composable (ElnoviaContext) -> Unit, private val suffixRender: SettingsControlSuffixView?) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withHighlightedSettingsNavigation: ElnoviaContext) {
    withHighlightedSettingsNavigation.Column(modifier = Modifier.focusBindingGroup(key)) {
      renderHeader?.let { header ->
        withModifier(Modifier.padding(start = 32.dp)) {
          header.render(this, textMatcher)
        }
        // The spacer is inside the let, so a setting without a header gets no 16dp gap either.
        Spacer(Modifier.height(16.dp))
      }
      Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f gives the main part all row width left after the suffix slot.
        withModifier(Modifier.weight(1f)) {
          renderMainPart(this)
        }
        // The slot keeps settingsSuffixWidth even when suffixRender is null, so the main part's
        // width does not depend on whether a suffix exists.
        withModifier(Modifier.width(settingsSuffixWidth)) {
          suffixRender?.render(this)
        }
      }
    }
  }

}
