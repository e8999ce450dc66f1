/*
 * Updater that ignores the previous value and returns the captured index.
 */
package fleet.plugins.devkit.frontend.db

internal class DatabaseQueryExamplesDropdownClosure1x1x2x1(private val selectedIndex: Int) : Function1<Int, Int> {
  override fun invoke(previous: Int): Int {
    return selectedIndex
  }
}
