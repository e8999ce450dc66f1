package elnovia.ui.core

import elnovia.ElnoviaContext

@ElnoviaDsl
public abstract class LayoutContext internal constructor(elnoviaContext: ElnoviaContext) : PlacementContext(elnoviaContext) {
    /**
     * Overlays are registered only from within this module.
     */
    internal abstract fun overlay(overlay: Overlay)
}
