/*
 * Typed key for a SplitState value held in the SharedInitialValuesDomain open map.
 */
package fleet.aiCompletion.frontend.debug

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key

import elnovia.ui.components.split.SplitState

internal object CompletionContextViewSplitDurableInitKey : Key<SplitState, SharedInitialValuesDomain>
