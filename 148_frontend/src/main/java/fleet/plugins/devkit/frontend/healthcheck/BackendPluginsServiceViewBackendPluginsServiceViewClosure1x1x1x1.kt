/*
 * Returns its argument plus one, so Int.MAX_VALUE wraps to Int.MIN_VALUE.
 */
package fleet.plugins.devkit.frontend.healthcheck

internal object BackendPluginsServiceViewBackendPluginsServiceViewClosure1x1x1x1 : (Int) -> Int {
  override fun invoke(it: Int): Int {
    return it + 1
  }
}
