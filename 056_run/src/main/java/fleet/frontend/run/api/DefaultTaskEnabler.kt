/*
 * A TaskEnabler singleton that keeps every default of the interface.
 */
package fleet.frontend.run.api

import fleet.frontend.FleetExperimental

@OptIn(FleetExperimental::class)
object DefaultTaskEnabler : TaskEnabler
