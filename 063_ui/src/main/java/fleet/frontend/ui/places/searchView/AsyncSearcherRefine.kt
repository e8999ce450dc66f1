package fleet.frontend.ui.places.searchView

import fleet.frontend.editor.TextSearchQuery
import elnovia.StateCell
import elnovia.readNonReactive

/**
 * The query the search view actually runs: the file mask and the path filter count only while
 * their toggles are on; a toggle that is off clears its field.
 */
internal fun asyncSearcherRefine(
  maskToggle: StateCell<Boolean>,
  pathToggle: StateCell<Boolean>,
  query: TextSearchQuery,
): TextSearchQuery =
  query.copy(
    mask = if (maskToggle.readNonReactive()) query.mask else "",
    path = if (pathToggle.readNonReactive()) query.path else "",
  )
