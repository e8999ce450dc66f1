/*
 * Holds a composable that draws a settings control header with an optional matcher.
 */
package fleet.frontend.settings

import androidx.compose.runtime.Composable
import fleet.compose.theme.text.TextMatching
import elnovia.ElnoviaContext

class SettingsControlHeaderView(val render: @Composable ElnoviaContext.(matcher: TextMatching.Matcher?) -> Unit)
