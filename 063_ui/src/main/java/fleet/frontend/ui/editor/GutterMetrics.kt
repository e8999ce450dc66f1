package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.tinyGhostButtonStyle
import elnovia.ReadScope

/** The width of the line status marker (the changed-lines bar) while the pointer is over it. */
val lineStatusWidth: Dp = 8.dp

/** The width of the line status marker otherwise. */
val lineStatusWidthWithoutHover: Dp = 4.dp

/** The layout of the gutter of the editor around, for views drawn inside it that line up with its columns. */
val LocalGutterLayout: ProvidableCompositionLocal<GutterLayout?> = staticCompositionLocalOf { null }

/** The style of the small buttons of the editor's status bar. */
@Composable
fun ReadScope.statusBarButtonStyle(): ButtonStyle = tinyGhostButtonStyle()
