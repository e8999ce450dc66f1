/*
 * A composable that draws one settings row: the fixed label "Root", an 8 dp gap, then the
 * directory name, all in one row. The row fills the width and centres its children vertically.
 * Both names go through renderName with the same matcher, which may be null.
 */
package fleet.frontend.settings.entity

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.text.TextMatching
import fleet.plugins.misc.frontend.settings.renderName
import fleet.plugins.misc.frontend.settings.settingsKeyNameMinWidth

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class SettingsPluginLoadClosure3x1x1x1(val tooltipText: String?, val directoryName: String) : @Composable (ElnoviaContext, TextMatching.Matcher?) -> Unit {
  @Composable override fun invoke(row: ElnoviaContext, textMatcher: TextMatching.Matcher?) {
    row.Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
      // The label column is at least settingsKeyNameMinWidth wide, so the directory name never
      // starts before that width, however short "Root" is.
      withModifier(Modifier.widthIn(min = settingsKeyNameMinWidth)) {
        renderName("Root", textMatcher)
      }
      Spacer(Modifier.width(8.dp))
      // Only the directory name carries the tooltip, so tooltipText can hold more than the shown
      // name; a null tooltipText (a directory below the workspace root) shows none.
      (this as ElnoviaContext).withTooltip(tooltipText) {
        // The directory name gets the same matcher as the label, so matching applies to both names
        // alike.
        renderName(directoryName, textMatcher)
      }
    }
  }
}
