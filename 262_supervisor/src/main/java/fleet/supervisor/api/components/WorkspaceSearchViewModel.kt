/*
 * Holds the search on/off flag and the query as Compose snapshot state, and exposes each through
 * an ElnoviaContext StateCell. startSearching, clearSearch and speedType write both fields
 * directly: clearing turns search off and swaps in query.clear(), while typing turns search on and
 * swaps in query.typeIn's result.
 */
package fleet.supervisor.api.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.components.createTextInputData

class WorkspaceSearchViewModel(
  isSearching: Boolean = false,
  query: TextInputData = createTextInputData()
) {
  /**
   * The setter is private, so outside writes go through the StateCell updater or the methods
   * below. The getter compiles to a JVM isSearching(), so the function below needs its own JVM
   * name.
   */
  var isSearching by mutableStateOf(isSearching)
    private set

  /** Whether search is on, read as a call. */
  @JvmName("isSearchingNow")
  fun isSearching(): Boolean = isSearching

  private var query: TextInputData by mutableStateOf(query)

  /**
   * The updater receives a function of the current value and stores its result, so passing { !it }
   * flips the flag.
   */
  @Composable
  fun isActive(elnoviaContext: ElnoviaContext): StateCell<Boolean> = elnoviaContext.state(
    reader = { isSearching },
    updater = { isSearching = it(isSearching) }
  )

  @Composable
  fun query(elnoviaContext: ElnoviaContext): StateCell<TextInputData> {
    return elnoviaContext.state(
      reader = { query },
      updater = { query = it(query) }
    )
  }

  fun startSearching() {
    isSearching = true
  }

  fun clearSearch() {
    isSearching = false
    query = query.clear()
  }

  fun speedType(typedText: String) {
    isSearching = true
    query = query.typeIn(typedText)
  }
}
