package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext

/** The detail pane while nothing is selected: [label] in secondary text, centred in the pane. */
@Composable
fun ElnoviaContext.SelectedItemPlaceholder(label: String, modifier: Modifier = Modifier) {
  Box(Modifier.fillMaxSize().then(modifier), contentAlignment = Alignment.Center) {
    UiText(label, color = getTheme()[ThemeKeys.textSecondary])
  }
}
