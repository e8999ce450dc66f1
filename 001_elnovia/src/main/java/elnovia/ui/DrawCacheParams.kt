/*
 * Mutable BuildDrawCacheParams whose density, size and layout direction can be reassigned in
 * place.
 */
package elnovia.ui

import androidx.compose.ui.draw.BuildDrawCacheParams
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Size starts Unspecified and layout direction starts Ltr until a caller sets them.
 */
internal class DrawCacheParams(
    override var density: Density,
    override var size: Size = Size.Unspecified,
    override var layoutDirection: LayoutDirection = LayoutDirection.Ltr
) : BuildDrawCacheParams
