/*
 * Always returns zero, for use as an integer starting value.
 */
package fleet.plugins.devkit.frontend.healthcheck

internal object JvmProjectModelDetailsJvmProjectModelServiceViewTickClosure : () -> Int {
  override fun invoke(): Int = 0
}
