/*
 * Draws one settings row: the key's name, highlighted by the matcher, followed by a link labelled
 * for editing settings.json. The enabled flag and click handler go to the link unchanged, so the
 * row itself holds no state.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching

import elnovia.ui.events.HandlerScope
import elnovia.ui.text.Link
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class SettingsEPEditInJsonLinkClosure1x1x1(private val key : SettingsKey<*>,
                                                    private val textMatcher : TextMatching.Matcher,
                                                    private val enabled : Boolean,
                                                    private val onClick : (HandlerScope) -> Unit,
                                                    ) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    // The cast throws ClassCastException if the box is not also a view context.
    with(box as ElnoviaContext) {
      Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The minimum width keeps the link at least settingsKeyNameMinWidth plus 16dp from the row
        // start, even when the name is short.
        withModifier(Modifier.widthIn(min = settingsKeyNameMinWidth)) {
          settingsName(key, textMatcher)
        }
        Spacer(Modifier.width(16.dp))
        Link(text = "Edit in settings.json", enabled = enabled, onClick = onClick)
      }
    }
  }
}
