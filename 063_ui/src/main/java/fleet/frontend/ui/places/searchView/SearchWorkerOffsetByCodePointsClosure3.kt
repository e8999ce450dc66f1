/*
 * Function object that maps an integer pair to its second element, ignoring the first.
 */
package fleet.frontend.ui.places.searchView

internal object SearchWorkerOffsetByCodePointsClosure3 : (Pair<Int, Int>) -> Int {
  override fun invoke(pair: Pair<Int, Int>): Int = pair.second
}
