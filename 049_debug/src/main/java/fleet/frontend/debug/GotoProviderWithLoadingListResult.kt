/*
 * Holds one query's results, actions and a completion flag.
 */
package fleet.frontend.debug

class GotoProviderWithLoadingListResult<T>(val query: String,
                               val actions: List<ActionData>,
                               val result: List<T>,
                               val loadingIsCompleted: Boolean) {
  /**
   * Reads through to result on every access; items and completed add no logic.
   */
  val items: List<T> get() = result
  val completed: Boolean get() = loadingIsCompleted
}
