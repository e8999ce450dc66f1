/*
 * Typed key for the shared initial state of the Changes view split.
 */
package fleet.git.frontend

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key

import elnovia.ui.components.split.SplitState

internal object ChangesViewSplitDurableInitKey : Key<SplitState, SharedInitialValuesDomain>
