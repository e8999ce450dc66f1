/*
 * Holds four text-input state cells, one each for the text, branch, path and author filters.
 */
package fleet.git.frontend

import elnovia.StateCell
import elnovia.model.components.TextInputData

internal data class FiltersState(
  val textFilter: StateCell<TextInputData>,
  val branchesFilter: StateCell<TextInputData>,
  val pathFilter: StateCell<TextInputData>,
  val authorFilter: StateCell<TextInputData>
)
