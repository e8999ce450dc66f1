/*
 * Renders the hint under a text-driven go-to provider in two layouts. One shows a single label,
 * where an error replaces the description. The other stacks a dimmed description above an error
 * row inside a column padded with `gotoPanelPadding`.
 */
@file:JvmName("GotoProviderWithTextDescriptionKt")

package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

@Composable
internal fun ElnoviaContext.GotoProviderWithTextHintDescriptionOrError(description: String?, error: String?) {
  // With both null nothing is drawn; for example, error "Not found" plus any description shows
  // only "Not found" with the error icon.
  when {
    error != null -> {
      gotoPanelHintLabel(error, icon = IconKeys.error, iconColor = ThemeKeys.textError)
    }
    description != null -> {
      gotoPanelHintLabel(description)
    }
  }
}

@Composable
fun ElnoviaContext.GotoProviderWithTextHintDescriptionAndError(description: String?, error: String?) {
  Column(modifier = Modifier.padding(start = gotoPanelPadding, end = gotoPanelPadding, bottom = gotoPanelPadding)) {
    if (description != null) {
      UiText(description, theme[ThemeKeys.textDimmed])
    }
    // The 8.dp spacer is added even when the description is null, so the error row is always
    // offset from the top.
    if (error != null) {
      Spacer(Modifier.height(8.dp))
      Row {
        Icon(IconKeys.error)
        Spacer(Modifier.width(4.dp))
        UiText(error, theme[ThemeKeys.textError])
      }
    }
  }
}
