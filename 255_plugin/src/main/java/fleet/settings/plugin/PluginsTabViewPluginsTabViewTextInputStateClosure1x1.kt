/*
 * Supplies the initial text input value by calling createTextInputData on each invocation.
 */
package fleet.settings.plugin

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal object PluginsTabViewPluginsTabViewTextInputStateClosure1x1 : () -> TextInputData by { createTextInputData() }
