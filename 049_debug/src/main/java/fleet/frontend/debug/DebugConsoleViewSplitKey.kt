/*
 * Typed key for the console view's split layout, holding a SplitState in the shared initial values
 * domain.
 */
package fleet.frontend.debug

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key
import elnovia.ui.components.split.SplitState

internal object DebugConsoleViewSplitKey : Key<SplitState, SharedInitialValuesDomain>
