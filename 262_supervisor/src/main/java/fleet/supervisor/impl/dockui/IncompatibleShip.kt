/*
 * Data holding current and required API versions with a Unit deferred.
 */
package fleet.supervisor.impl.dockui

import kotlinx.coroutines.CompletableDeferred

data class IncompatibleShip(val currentApiVersion: String, val requiredApiVersion: String, val deferred: CompletableDeferred<Unit>)
