/*
 * Declares a typed open-map key holding a Boolean within the shared initial values domain.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key

internal object AltEnterPreviewDurableInitKey : Key<Boolean, SharedInitialValuesDomain>
