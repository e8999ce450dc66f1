package fleet.frontend.settings

import fleet.compose.theme.text.TextMatching

import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Renders a custom view for one settings key, bound to its document and state.
 */
data class CustomSettingsKeyView(val render: (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit)
