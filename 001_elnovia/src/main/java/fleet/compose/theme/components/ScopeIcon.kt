@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/*
 * Icon and Spinner inside the content of Row, Column and Box: the scopes that the view-context
 * layouts give their content are view contexts too; any other scope uses the root context.
 */

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.Icon(
  iconKey: ThemeKey<String>,
  size: DpSize = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).defaultIconSize,
  modifier: Modifier = Modifier,
  palette: Map<String, Color>? = null,
  rotation: State<Float>? = null,
  colorState: Map<String, Color>? = null,
  colors: Map<String, Color>? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Icon(iconKey, size, modifier, palette ?: colorState ?: colors, rotation)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.Icon(
  iconKey: ThemeKey<String>,
  colorOverrides: Map<String, Color>?,
  size: DpSize = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).defaultIconSize,
  modifier: Modifier = Modifier,
  rotation: State<Float>? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Icon(iconKey, colorOverrides, size, modifier, rotation)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.Icon(
  iconKey: ThemeKey<String>,
  size: DpSize = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).defaultIconSize,
  modifier: Modifier = Modifier,
  palette: Map<String, Color>? = null,
  rotation: State<Float>? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Icon(iconKey, size, modifier, palette, rotation)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.Icon(
  iconKey: ThemeKey<String>,
  colorOverrides: Map<String, Color>?,
  size: DpSize = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).defaultIconSize,
  modifier: Modifier = Modifier,
  rotation: State<Float>? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Icon(iconKey, colorOverrides, size, modifier, rotation)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.Icon(
  iconKey: ThemeKey<String>,
  size: DpSize = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).defaultIconSize,
  modifier: Modifier = Modifier,
  palette: Map<String, Color>? = null,
  rotation: State<Float>? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Icon(iconKey, size, modifier, palette, rotation)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.Icon(
  iconKey: ThemeKey<String>,
  colorOverrides: Map<String, Color>?,
  size: DpSize = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).defaultIconSize,
  modifier: Modifier = Modifier,
  rotation: State<Float>? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Icon(iconKey, colorOverrides, size, modifier, rotation)
