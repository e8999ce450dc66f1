/*
 * Suspends on the supplied RosettaApi's isUnderRosetta call and returns its result directly as the
 * Boolean outcome.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.misc.protocol.workspace.RosettaApi
import kotlinx.coroutines.CoroutineScope

internal class HealthCheckTabRosettaServiceViewClosure1x1 : suspend (CoroutineScope, RosettaApi) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope, api: RosettaApi): Boolean = api.isUnderRosetta()
}
