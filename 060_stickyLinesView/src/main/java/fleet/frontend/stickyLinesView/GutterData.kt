/*
 * Bundles a gutter width with an optional extender provider into one immutable value compared by
 * both fields.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.ui.unit.Dp
import fleet.frontend.ui.editor.GutterExtenderProvider

internal data class GutterData(val gutterWidth: Dp, val gutterExtenderProvider: GutterExtenderProvider?)
