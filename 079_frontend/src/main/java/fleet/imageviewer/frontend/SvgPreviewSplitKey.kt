package fleet.imageviewer.frontend

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key

import elnovia.ui.components.split.SplitState

/**
 * Key of the SVG preview split's SplitState in the shared initial values, so a newly opened SVG
 * tab starts from the split of the last one.
 */
internal object SvgPreviewSplitKey : Key<SplitState, SharedInitialValuesDomain>
