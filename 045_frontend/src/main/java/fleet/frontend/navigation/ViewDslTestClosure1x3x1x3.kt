/*
 * Maps any MyLocation to an empty Navigation, ignoring the location argument.
 */
package fleet.frontend.navigation

internal object ViewDslTestClosure1x3x1x3 : (MyLocation) -> Navigation {
  override fun invoke(location: MyLocation): Navigation {
    return Navigation { }
  }
}
