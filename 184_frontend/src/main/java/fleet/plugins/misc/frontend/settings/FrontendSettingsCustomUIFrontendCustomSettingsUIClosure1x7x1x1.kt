/*
 * Renders the automatic indentation detection checkbox with its fixed description, using a plain
 * Function4 singleton. The description is AutoDetectIndentationDescriptionLambda, wrapped through
 * Runtime.closure.
 */
package fleet.plugins.misc.frontend.settings

import fleet.compose.theme.text.TextMatching
import fleet.frontend.editor.SharedEditorSettingsKeys
import fleet.frontend.settings.LazySettingsDocument

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime

/** Renders the checkbox for automatic indentation detection together with its description. */
internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x7x1x1 : Function4<ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>, Unit> {
  override fun invoke(
    renderer: ElnoviaContext,
    lazyDocument: LazySettingsDocument,
    matcher: TextMatching.Matcher,
    cell: StateCell<Any?>,
  ) {
    // A scope tagged 61 opens here and closes after the checkbox call.
    Runtime.enterScope(renderer, 61)
    // The empty capture array matches the description object, which holds no state. The result is
    // cast to a non-composable context lambda.
    renderer.checkboxWithDetails(
      SharedEditorSettingsKeys.autoDetectIndentation,
      lazyDocument,
      matcher,
      Runtime.closure(arrayOf<Any?>(), AutoDetectIndentationDescriptionLambda) as (ElnoviaContext) -> Unit,
    )
    Runtime.exitScope(renderer)
  }
}
