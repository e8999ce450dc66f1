package fleet.plugins.devkit.frontend.healthcheck

/**
 * Starting value for the emulation state cell: null until the real value is known.
 */
internal object HealthCheckTabRosettaServiceViewRosettaEmulationStateClosure : () -> Boolean? {
  override fun invoke(): Boolean? = null
}
