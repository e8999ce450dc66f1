/*
 * Renders the font weight drop-down. Each instance keeps one value-to-label map from construction
 * and passes it, together with the document and matcher, to dropDownListWithCustomMapping on every
 * call.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextMatching
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.settings.LazySettingsDocument

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime

/** Renders the font weight drop-down, labelling each value through [valueToLabelMapping]. */
internal class FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x6x1x2(private val valueToLabelMapping: Map<Int, String>) : @Composable (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  @Composable override fun invoke(
    renderer: ElnoviaContext,
    lazyDocument: LazySettingsDocument,
    textMatcher: TextMatching.Matcher,
    cell: StateCell<Any?>,
  ) {
    // A scope tagged 59 brackets the drop-down call.
    Runtime.enterScope(renderer, 59)
    // The arguments follow the same shape as the checkbox closures, except that the label map
    // takes the place of a description lambda.
    renderer.dropDownListWithCustomMapping(EditorRenderingSettingsKeys.fontWeight, lazyDocument, textMatcher, valueToLabelMapping)
    Runtime.exitScope(renderer)
  }
}
