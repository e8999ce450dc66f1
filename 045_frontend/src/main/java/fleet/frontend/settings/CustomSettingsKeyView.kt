/*
 * Holds a composable renderer that draws a custom control for one settings key.
 */
package fleet.frontend.settings

import androidx.compose.runtime.Composable
import fleet.compose.theme.text.TextMatching

import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * The renderer gets the UI context, lazy settings document, text matcher and a state cell for the
 * value.
 */
data class CustomSettingsKeyView(val render: @Composable (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit)
