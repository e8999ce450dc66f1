/*
 * Renders the JetBrains clangd indexer setting as a Compose Column. The body of that Column is a
 * new JbClangdIndexerCheckboxColumn, which carries the settings document and matcher it was given.
 */
package fleet.language.cpp

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column

import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.LazySettingsDocument

import elnovia.ElnoviaContext
import elnovia.StateCell

internal object JbClangdIndexerRenderer : @Composable (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  @Composable override fun invoke(renderer: ElnoviaContext,
                      lazyDocument: LazySettingsDocument,
                      matcher: TextMatching.Matcher,
                      cell: StateCell<Any?>) {
    with(renderer) {
      Column(content = JbClangdIndexerCheckboxColumn(lazyDocument, matcher))
    }
  }
}
