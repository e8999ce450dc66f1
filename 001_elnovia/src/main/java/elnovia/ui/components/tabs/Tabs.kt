package elnovia.ui.components.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ElnoviaRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.read

/**
 * A row of tab headers over the content of the selected tab. The selected key lives in the given
 * state ([selectState], [selected] or [selectedState]) or else in the view itself, starting at the
 * first tab; [rightSectionContent] and [content] are drawn after the headers, in the same row.
 */
@Composable
fun <K> ElnoviaContext.tabs(
  tabs: List<Tab<K>>,
  selectState: StateCell<K>? = null,
  selected: StateCell<K>? = null,
  selectedState: StateCell<K?>? = null,
  scrollable: Boolean = true,
  rightSectionContent: (@Composable ElnoviaContext.() -> Unit)? = null,
  content: (@Composable (RowScope) -> Unit)? = null,
  modifier: Modifier = Modifier,
) {
  val context = this
  val ownSelection = remember { mutableStateOf<K?>(null) }
  val chosen: K? = when {
    selectState != null -> read(selectState)
    selected != null -> read(selected)
    selectedState != null -> read(selectedState)
    else -> ownSelection.value
  }
  val current: K? = if (tabs.any { it.key == chosen }) chosen else tabs.firstOrNull()?.key
  val select: (K) -> Unit = { tabKey ->
    when {
      selectState != null -> selectState.update { tabKey }
      selected != null -> selected.update { tabKey }
      selectedState != null -> selectedState.update { tabKey }
      else -> ownSelection.value = tabKey
    }
  }
  val theme = getTheme()
  val textSpec = theme[TextStyleKeys.default]
  Column(modifier) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      val headerRow = this
      val headersModifier = if (scrollable) Modifier.weight(1f, false).horizontalScroll(rememberScrollState()) else Modifier
      Row(headersModifier, verticalAlignment = Alignment.CenterVertically) {
        for (tab in tabs) {
          key(tab.key) {
            val interactionSource = remember { MutableInteractionSource() }
            val hovered = interactionSource.collectIsHoveredAsState().value
            val state = when {
              tab.key == current -> TabState.Active
              hovered -> TabState.Hovered
              else -> TabState.Inactive
            }
            val colors = when (state) {
              TabState.Active, TabState.ActiveFocused ->
                TabStateColors(theme[ThemeKeys.tabBorderSelected], theme[ThemeKeys.tabSelectedFill], theme[ThemeKeys.tabTextSelected])
              TabState.Hovered ->
                TabStateColors(theme[ThemeKeys.tabBorderHovered], theme[ThemeKeys.tabHoveredFill], theme[ThemeKeys.tabTextHovered])
              TabState.Inactive ->
                TabStateColors(theme[ThemeKeys.tabBorderDefault], theme[ThemeKeys.tabFill], theme[ThemeKeys.tabTextDefault])
            }
            val shape = RoundedCornerShape(4.dp)
            Box(
              Modifier
                .padding(end = 2.dp)
                .background(colors.fill, shape)
                .border(1.dp, colors.border, shape)
                .hoverable(interactionSource)
                .clickable(interactionSource, indication = null) { select(tab.key) }
                .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
              tab.header(context, colors, textSpec, state)
            }
          }
        }
      }
      if (rightSectionContent != null) {
        Spacer(Modifier.weight(1f))
        context.rightSectionContent()
      }
      content?.invoke(ElnoviaRowScope(context, headerRow))
    }
    val shown = tabs.firstOrNull { it.key == current }
    if (shown != null) {
      key(shown.key) {
        shown.content(context)
      }
    }
  }
}
