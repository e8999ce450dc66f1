/*
 * Renders the clangd dynamic index setting as a checkbox bound to
 * FleetClangdSettingsKeys.useClangdDynamicIndex, with a restart note as its details.
 */
package fleet.language.cpp

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import fleet.compose.theme.text.TextMatching
import fleet.cpp.common.FleetClangdSettingsKeys
import fleet.frontend.settings.LazySettingsDocument
import fleet.plugins.misc.frontend.settings.checkboxWithDetails
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * A stateless object that takes the context as an explicit argument rather than as a receiver;
 * cell is part of the function type but is not used here.
 */
internal object CppSettingsCustomUICppUiSettingsClosure4x1x1 :
    @Composable (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  @Composable override fun invoke(
      context: ElnoviaContext,
      lazyDocument: LazySettingsDocument,
      matcher: TextMatching.Matcher,
      cell: StateCell<Any?>,
  ) {
    // Column and checkboxWithDetails are both called on context, so they draw into the context
    // passed to invoke.
    context.Column {
      context.checkboxWithDetails(
          FleetClangdSettingsKeys.useClangdDynamicIndex,
          lazyDocument,
          matcher,
      ) {
        requiresRestartNote()
      }
    }
  }
}
