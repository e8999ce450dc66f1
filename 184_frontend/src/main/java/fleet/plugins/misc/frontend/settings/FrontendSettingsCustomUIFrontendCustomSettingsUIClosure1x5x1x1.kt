/*
 * Renders the FUS-allowed checkbox row by passing the key, settings document and text matcher to
 * checkboxWithDetails. The description comes from the
 * FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x5x1x1x1 lambda.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextMatching
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.settings.LazySettingsDocument

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime

/** Renders the checkbox for the FUS-allowed setting together with its description. */
internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x5x1x1 : @Composable (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  @Composable override fun invoke(
    renderer: ElnoviaContext,
    lazyDocument: LazySettingsDocument,
    textMatcher: TextMatching.Matcher,
    cell: StateCell<Any?>,
  ) {
    // A scope tagged 58 opens before the checkbox and closes after it on the same renderer.
    Runtime.enterScope(renderer, 58)
    // The description is wrapped by Runtime.closure with an empty capture array, then cast back to
    // a composable context lambda.
    renderer.checkboxWithDetails(
      FleetFrontendSettingsKeys.fusAllowedKey,
      lazyDocument,
      textMatcher,
      Runtime.closure(arrayOf<Any?>(), FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x5x1x1x1) as @Composable (ElnoviaContext) -> Unit,
    )
    Runtime.exitScope(renderer)
  }
}
