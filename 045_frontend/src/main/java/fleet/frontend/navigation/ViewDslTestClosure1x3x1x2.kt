/*
 * Holds one MyLocation and returns that same instance on every call.
 */
package fleet.frontend.navigation

internal class ViewDslTestClosure1x3x1x2(
  private val location: MyLocation,
) : () -> MyLocation {
  override fun invoke(): MyLocation {
    return location
  }
}
