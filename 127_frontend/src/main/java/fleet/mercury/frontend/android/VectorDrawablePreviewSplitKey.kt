/*
 * Declares a typed key for a SplitState value within a SharedInitialValuesDomain map.
 */
package fleet.mercury.frontend.android

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key

import elnovia.ui.components.split.SplitState

internal object VectorDrawablePreviewSplitKey : Key<SplitState, SharedInitialValuesDomain>
