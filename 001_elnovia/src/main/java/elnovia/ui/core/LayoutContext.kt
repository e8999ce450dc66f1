/*
 * Extends PlacementContext with an overlay hook; internal members confine subclasses to this
 * module.
 */
package elnovia.ui.core

import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext

@ElnoviaDsl
public abstract class LayoutContext internal constructor(elnoviaContext: ElnoviaContext, density: Density) : PlacementContext(elnoviaContext, density) {
    internal abstract fun overlay(overlay: Overlay)
}
