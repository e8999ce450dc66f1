/*
 * Supplies a factory for text input data created with enabled set to false.
 */
package elnovia.ui.examples

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal val TextInputExampleLargeRowDisabledState: () -> TextInputData = { createTextInputData(enabled = false) }
