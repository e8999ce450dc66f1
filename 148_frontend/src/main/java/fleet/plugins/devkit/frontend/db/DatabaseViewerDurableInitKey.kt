/*
 * Typed openmap key that associates a SplitState value with SharedInitialValuesDomain.
 */
package fleet.plugins.devkit.frontend.db

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key

import elnovia.ui.components.split.SplitState

internal object DatabaseViewerDurableInitKey : Key<SplitState, SharedInitialValuesDomain>
