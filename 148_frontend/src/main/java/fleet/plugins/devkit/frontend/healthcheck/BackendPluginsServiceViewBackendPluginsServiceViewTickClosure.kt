/*
 * Always returns zero as a starting integer value.
 */
package fleet.plugins.devkit.frontend.healthcheck

internal object BackendPluginsServiceViewBackendPluginsServiceViewTickClosure : () -> Int {
  override fun invoke(): Int = 0
}
