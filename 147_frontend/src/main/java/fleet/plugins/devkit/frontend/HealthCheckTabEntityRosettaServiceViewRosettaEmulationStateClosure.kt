/*
 * Always returns null, which the Rosetta row treats as not yet known.
 */
package fleet.plugins.devkit.frontend

internal object HealthCheckTabEntityRosettaServiceViewRosettaEmulationStateClosure : Function0<Boolean?> {
  override operator fun invoke(): Boolean? {
    return null
  }
}
