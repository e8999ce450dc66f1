/*
 * Declares typed test-data keys, grouped under "speed.search", for a speed search's focus node and
 * its text-input state cell.
 */
package elnovia.ui.components.list

import fleet.compose.theme.TestDataKeys
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.core.FocusNode

object SpeedSearchTestKeys : TestDataKeys("speed.search") {
    val focusNode = key<FocusNode>("focus.node")
    val inputModel = key<StateCell<TextInputData>>("input.model")
}
