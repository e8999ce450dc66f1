@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext

/*
 * Spinner inside the content of Row and Box: the scopes that the view-context layouts give their
 * content are view contexts too; any other scope uses the root context.
 */

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.Spinner(
  color: Color = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).getTheme().get(ThemeKeys.textPrimary),
  modifier: Modifier = Modifier,
  size: DpSize = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).getDefaultIconSize(),
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Spinner(color, modifier, size)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.Spinner(
  color: Color = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).getTheme().get(ThemeKeys.textPrimary),
  modifier: Modifier = Modifier,
  size: DpSize = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).getDefaultIconSize(),
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Spinner(color, modifier, size)
