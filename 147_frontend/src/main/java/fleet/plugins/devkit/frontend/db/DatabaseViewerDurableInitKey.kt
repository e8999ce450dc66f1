/*
 * A typed key that stores a SplitState value in the SharedInitialValuesDomain.
 */
package fleet.plugins.devkit.frontend.db

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key
import elnovia.ui.components.split.SplitState

object DatabaseViewerDurableInitKey : Key<SplitState, SharedInitialValuesDomain>
