/*
 * Always returns the constant zero, taking no arguments and keeping no state.
 */
package fleet.plugins.devkit.frontend

internal object JvmProjectsHealthCheckViewJvmProjectModelServiceViewTickClosure : () -> Int {
  override fun invoke(): Int = 0
}
