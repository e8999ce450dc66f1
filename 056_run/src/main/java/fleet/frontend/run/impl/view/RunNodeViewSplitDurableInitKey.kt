/*
 * Typed SplitState key, passed to stateWithDurableInit for the run node view's split.
 */
package fleet.frontend.run.impl.view

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key

import elnovia.ui.components.split.SplitState

internal object RunNodeViewSplitDurableInitKey : Key<SplitState, SharedInitialValuesDomain>
