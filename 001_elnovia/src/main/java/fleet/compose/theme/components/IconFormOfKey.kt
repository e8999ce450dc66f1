package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/** [Icon] named by its theme key [key], as the form without a context receiver names it; [size] defaults to the theme's icon size. */
@Composable
fun ElnoviaContext.Icon(
  modifier: Modifier = Modifier,
  key: ThemeKey<String>,
  size: DpSize = defaultIconSize,
) = Icon(iconKey = key, size = size, modifier = modifier)
