/*
 * Shared Compose pieces for the Git views: a placeholder for when no repository is found, a
 * fixed-height repository selector, and a filter button whose popup is sized by a shared modifier.
 * The filter list keeps its typed text in a StateCell, and the same cell goes to the speed search,
 * the confirm closure and the footer.
 */
package fleet.git.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.compose.theme.getDefaultPopupModifier
import fleet.compose.theme.theme
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.ui.layout.defaultTabPlaceholder
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ThemeKey
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.popupButton
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.defaultListCellHeight
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView

@Composable
fun ElnoviaContext.uninitializedRepositoryPlaceholder(iconKey: ThemeKey<String>, title: String) {
  // The tool background wraps the whole placeholder, so all of it sits on that colour.
  withModifier(Modifier.background(theme[ThemeKeys.toolBackground])) {
    // Only the icon and title come from the caller; the message is fixed, and the button closure
    // takes no arguments.
    defaultTabPlaceholder(
      iconKey = iconKey,
      title = title,
      text = "Git repository not found",
      button = GitViewsCommonUninitializedRepositoryPlaceholderClosure1x1,
    )
  }
}

@Composable
fun RowScope.repoSelector(pluginScope: PluginScope, selectedRepository: FileAddress, filterHeight: Dp, onConfirm: ChangeScope.(RepositoryEntity) -> Unit) {
  // Pinning the height to filterHeight gives the selector the same height as any other control
  // sized with that value.
  withModifier(Modifier.height(filterHeight)) {
    Box(
      contentAlignment = Alignment.Center,
      content = GitViewsCommonRepoSelectorClosure1x1(selectedRepository, pluginScope, onConfirm),
    )
  }
}

/**
 * Popup is 160dp wide and at most eight list cells tall; with a 24dp cell that cap is 192dp. The
 * default popup modifier is chained after these size limits.
 */
@Composable
fun ElnoviaContext.filterPopupStyleModifier(): Modifier =
  Modifier
    .width(160.dp)
    .heightIn(max = defaultListCellHeight * 8)
    .then(getDefaultPopupModifier())

@Composable
fun ElnoviaContext.filterPopupButton(
  text: String,
  default: Boolean,
  popupBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  // Only the shape is changed, to 4dp rounded corners; the other decorations and the colours stay
  // as the ghost style gives them.
  val buttonStyle = ghostButtonStyle()
  // The content lambda gets the button colours and whether the popup is open, and hands them, with
  // text and default, to a closure inside a tooltip that shows the same text.
  popupButton(
    popupBuilder,
    buttonStyle = buttonStyle.copy(
      decorations = buttonStyle.decorations.copy(
        shape = RoundedCornerShape(4.dp),
      )
    ),
  ) { colors, popupShown ->
    withTooltip(text, content = GitViewsCommonFilterPopupButtonClosure2x1(text, default, colors, popupShown))
  }
}

/**
 * [filterPopupButton] inside the content of a Box: the scopes that the view-context layouts give
 * their content are view contexts too; any other scope uses the root context.
 */
@Composable
fun BoxScope.filterPopupButton(
  text: String,
  default: Boolean,
  popupBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).filterPopupButton(text, default, popupBuilder)
}

/**
 * Shows items in a list whose first item is highlighted on entry; typed text feeds the
 * speed-search state with item filtering off and cursor moves set to NONE.
 */
@Composable
fun <T> ElnoviaContext.filteringList(
  state: StateCell<TextInputData> = state(GitViewsCommonFilteringListClosure),
  items: List<T>,
  hintText: String,
  textFn: (T) -> String,
  onConfirm: (T?) -> Unit,
) {
  // Both the item text and the decoration closures are built from textFn, so an item's label and
  // its decoration start from the same string.
  val listModel = listModel(
    items,
    options = ListViewOptions(
      forceConstantItemHeight = false,
      highlightFirstElementOnViewEntry = true,
      acceptEarlyTypedText = true,
      speedSearchOptions = SpeedSearchOptions.Custom(
        speedSearchEnabled = state(GitViewsCommonFilteringListSpeedSearchOptionsClosure),
        state = state,
        filterItems = false,
        moveCursorStrategy = SpeedSearchOptions.MoveCursorStrategy.NONE,
      ),
      modalPopupContentPadding = PaddingValues(vertical = 4.dp),
    ),
    onConfirm = GitViewsCommonFilteringListListModelClosure(state, onConfirm),
    itemText = GitViewsCommonFilteringListListModelClosure2(textFn),
    decoration = GitViewsCommonFilteringListListModelClosure3(textFn),
  )

  // requestFocus moves keyboard focus to the list when it appears; the footer shows hintText along
  // with the shared state.
  listView(
    listModel,
    Modifier.padding(vertical = 8.dp).focusProperties(GitViewsCommonFilteringListClosure2),
    footer = GitViewsCommonFilteringListClosure3(state, hintText),
    requestFocus = true,
  )
}
