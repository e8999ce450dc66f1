/*
 * Renders the custom terminal profile settings as a composable function object that takes a
 * context, a lazy settings document, a matcher and a state cell, and passes on only the document
 * and the matcher.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextMatching
import fleet.frontend.run.impl.terminal.profile.customProfileSettingsRenderer
import fleet.frontend.settings.LazySettingsDocument

import elnovia.ElnoviaContext
import elnovia.StateCell

internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x12x1x2 :
  @Composable (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  @Composable override fun invoke(
    fleetContext: ElnoviaContext,
    lazyDocument: LazySettingsDocument,
    matcher: TextMatching.Matcher,
    state: StateCell<Any?>,
  ) {
    // The state cell plays no part in the rendering.
    fleetContext.customProfileSettingsRenderer(lazyDocument, matcher)
  }
}
