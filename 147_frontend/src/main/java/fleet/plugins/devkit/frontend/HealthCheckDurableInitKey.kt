/*
 * Typed open-map key for a split state in the shared initial values domain.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key
import elnovia.ui.components.split.SplitState

internal object HealthCheckDurableInitKey : Key<SplitState, SharedInitialValuesDomain>
