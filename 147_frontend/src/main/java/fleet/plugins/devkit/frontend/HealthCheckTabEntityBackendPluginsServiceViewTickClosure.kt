package fleet.plugins.devkit.frontend

/**
 * Initial tick value of zero.
 */
internal object HealthCheckTabEntityBackendPluginsServiceViewTickClosure : () -> Int {
  override fun invoke(): Int = 0
}
