/*
 * Builds the column body for the useJbClangdIndexer setting as one checkboxWithDetails call. That
 * call gets the settings document and the optional matcher, and CheckboxDetailsContent supplies
 * the details area, which shows the restart note. JbClangdIndexerRenderer creates a new instance
 * on each call and passes it to a Column.
 */
package fleet.language.cpp

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope

import fleet.compose.theme.text.TextMatching
import fleet.cpp.common.FleetClangdSettingsKeys
import fleet.frontend.settings.LazySettingsDocument
import fleet.plugins.misc.frontend.settings.checkboxWithDetails

import elnovia.ElnoviaContext

/**
 * Holds the document and matcher so the column lambda can pass them to checkboxWithDetails.
 */
internal class JbClangdIndexerCheckboxColumn(private val lazyDocument: LazySettingsDocument,
                                             private val matcher: TextMatching.Matcher?)
  : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    // The cast assumes the column scope handed in is also a ElnoviaContext, because
    // checkboxWithDetails needs that context.
    with(column as ElnoviaContext) {
      checkboxWithDetails(FleetClangdSettingsKeys.useJbClangdIndexer,
                          lazyDocument,
                          matcher,
                          CheckboxDetailsContent)
    }
  }
}
