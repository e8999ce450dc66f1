/*
 * Returns the rosettaEmulation flag captured at construction for every input, including null.
 */
package fleet.plugins.devkit.frontend.healthcheck

import kotlin.jvm.functions.Function1

internal class HealthCheckTabRosettaServiceViewClosure1x2x1(
    private val rosettaEmulation: Boolean,
) : Function1<Boolean?, Boolean> {
    override fun invoke(it: Boolean?): Boolean = rosettaEmulation
}
