/*
 * Immutable text search settings: a query, replacement, path and mask inputs, and case, word and
 * regex flags; every field has a default, so TextSearchState() needs no arguments.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.components.TextInputData
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.createTextInputData

data class TextSearchState(
  val query: String = "",
  val replacement: TextInputData = createTextInputData(mode = TextInputMode.MultiLine(minLines = 1)),
  val path: TextInputData = createTextInputData(),
  val mask: TextInputData = createTextInputData(),
  val caseSensitive: Boolean = false,
  val words: Boolean = false,
  val regex: Boolean = false,
)
