package fleet.compose.theme.text

import androidx.compose.runtime.Composable
import fleet.compose.theme.getTheme
import elnovia.model.ThemeKey

/** [textSpec] for places without a read scope: the text spec the current theme gives [key]. */
@Composable
fun textSpec(key: ThemeKey<TextSpec>): TextSpec = getTheme().textSpec(key)
