package fleet.frontend.settings

import fleet.compose.theme.text.TextMatching
import elnovia.ElnoviaContext

/**
 * Holds a header render lambda that receives the current text matcher, which is null when no
 * search filter applies.
 */
class SettingsControlHeaderView(val render: ElnoviaContext.(matcher: TextMatching.Matcher?) -> Unit)
