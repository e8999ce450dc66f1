/*
 * Advances a page counter by one, so 2 becomes 3.
 */
package fleet.frontend.ui.gotoPanel

internal object NextPage : Function1<Int, Int> {
  override fun invoke(it: Int): Int {
    return it + 1
  }
}
