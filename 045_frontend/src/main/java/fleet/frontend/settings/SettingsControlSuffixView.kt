/*
 * Holds a composable that draws a settings control suffix.
 */
package fleet.frontend.settings

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

class SettingsControlSuffixView(val render: @Composable ElnoviaContext.() -> Unit)
