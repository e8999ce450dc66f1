/*
 * Returns the captured rosettaEmulation flag on every call and ignores its own argument.
 */
package fleet.plugins.devkit.frontend

internal class HealthCheckTabEntityRosettaServiceViewClosure1x2x1(private val rosettaEmulation: Boolean) : Function1<Boolean?, Boolean?> {
  override operator fun invoke(it: Boolean?): Boolean? {
    return rosettaEmulation
  }
}
