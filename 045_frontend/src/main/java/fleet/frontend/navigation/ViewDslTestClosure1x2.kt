/*
 * Answers true for every pair of locations, whatever replaceNeighbourEntry is.
 */
package fleet.frontend.navigation

internal object ViewDslTestClosure1x2 : (MyLocation, MyLocation, Boolean) -> Boolean {
  override fun invoke(prev: MyLocation, next: MyLocation, replaceNeighbourEntry: Boolean): Boolean {
    return true
  }
}
