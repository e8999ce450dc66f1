/*
 * Renders the completion popup body for one ElnoviaContext: a shadowed, clipped popup surface
 * holding a lazy column. The column shows one of two branches: a placeholder focus target while
 * items are still being sent and none have arrived, or the completion list next to its
 * documentation area. The list model is built from the sorted items, the shared ListState cell and
 * the hasEverSelected cell, with separate closures for select, confirm and per-row rendering. A
 * single remembered FocusRequester is handed to whichever branch is shown, and an optional
 * smart-mode footer follows either branch.
 */
package fleet.frontend.code.completion.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entity

import fleet.common.settings.querySettingsKey
import fleet.common.smartMode.SmartModeState
import fleet.compose.foundation.placeholderFocusTarget
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.testData
import fleet.compose.theme.theme
import fleet.compose.theme.ui.largeShadow
import fleet.frontend.IslandsLayoutKey
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.code.completion.CompletionDocumentationPopup
import fleet.frontend.code.completion.CompletionItemsState
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.code.completion.CompletionSubSession
import fleet.kernel.plugins.PluginScope
import fleet.util.SortedSet

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.remember
import elnovia.scope
import elnovia.ui.withModifier
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.core.focusNode

/**
 * Holds no mutable state of its own; everything that changes is reached through the StateCell
 * parameters or the session entities.
 */
internal class CompletionListViewCompletionListClosure2x1(
  private val completionState: CompletionSessionEntity,
  private val subSession: CompletionSubSession,
  private val isCompletionListEmpty: Boolean,
  private val hasEverSelected: StateCell<Boolean>,
  private val completionItems: SortedSet<AdjustedCompletionItem>,
  private val listState: StateCell<ListState>,
  private val pluginScope: PluginScope,
  private val listCellHeight: Dp,
  private val isCompact: Boolean,
  private val isFooterVisible: Boolean,
  private val smartModeState: SmartModeState,
  private val required: String,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(boundary: ElnoviaContext) {
    // The testData entries expose the session entity and the focus node under
    // CompletionListViewKeys, and CompletionListShape is shared by shadow, clip and surface so
    // their outlines match.
    val modifier = Modifier
      .testData(CompletionListViewKeys.state, completionState)
      .testData(CompletionListViewKeys.focusRef, boundary.focusNode)
      .largeShadow(CompletionListShape)
      .clip(CompletionListShape)
      .surface(
        backgroundColor = boundary.theme[ThemeKeys.popupBackground],
        thickness = Thickness.regular,
        borderColor = boundary.theme[ThemeKeys.border],
        shape = CompletionListShape
      )
      .fillMaxWidth()

    boundary.Column(modifier = modifier, lazy = true) {
      // remember keeps this one FocusRequester across recompositions, so the placeholder and the
      // list branch receive the same instance.
      val retainingFocusRequester = remember {
        FocusRequester()
      }
      // Both conditions must hold, so a Sending state that already has some items shows the list
      // rather than the placeholder.
      if (subSession.completionItemsState == CompletionItemsState.Sending && isCompletionListEmpty) {
        Box(modifier = Modifier.placeholderFocusTarget(CompletionListViewCompletionListClosure2x1x1x2(retainingFocusRequester)))
      } else {
        // the list below is keyed by the text typed so far
        scope(required) {
          // selectFirstItem is true when either flag is true; for example, preselect false with
          // hasEverSelected true still selects the first row.
          val listViewOptions = ListViewOptions(
            reverseLayout = false,
            selectFirstItem = subSession.preselect || read(hasEverSelected),
            highlightFirstItem = false,
            layoutHighlightedItemEnabled = false,
            scrollBarVisibility = ScrollBarVisibility.SHOW_ON_HOVER,
            // a list of thousands of items lays out and draws only the rows in view
            layoutStrategy = ListViewLayoutStrategy.LazyApproximation,
            contentPadding = if (querySettingsKey(IslandsLayoutKey.islandsEnabledKey)) {
              // The vertical inset is applied only when the islands layout setting is on.
              PaddingValues(vertical = CompletionListVerticalContentInset)
            }
            else {
              // Without islands layout the list rows start flush with the popup edges.
              PaddingValues(vertical = 0.dp)
            },
          )

          // size comes from the same completionItems set that the item closure receives, so the
          // row count and the rendered rows share one source.
          val listModel = listModel(
            size = completionItems.size,
            listState = listState,
            options = listViewOptions,
            onSelect = CompletionListViewCompletionListListModelClosure2x1x1x1x1(hasEverSelected),
            onConfirm = CompletionListViewCompletionListListModelClosure2x1x1x1x2(pluginScope, completionState),
            item = CompletionListViewCompletionListListModelClosure2x1x1x1x3(completionItems,
                                                                                      completionState,
                                                                                      subSession,
                                                                                      listCellHeight),
          )

          // Looks up the documentation popup entity whose completionSessionAttr refers to this
          // completion session.
          val documentation = entity(CompletionDocumentationPopup.completionSessionAttr, completionState)

          // weight(1f) gives the list area the column height left over after unweighted children
          // such as the footer.
          withModifier(Modifier.weight(1f),
                       CompletionListViewCompletionListClosure2x1x1x1x1(documentation,
                                                                       listModel,
                                                                       retainingFocusRequester,
                                                                       isCompact,
                                                                       listCellHeight))
        }
      }

      // The footer is added after either branch and uses the list cell height for its row.
      if (isFooterVisible) {
        SmartModeFooter(smartMode = smartModeState, itemHeight = listCellHeight)
      }
    }
  }
}
