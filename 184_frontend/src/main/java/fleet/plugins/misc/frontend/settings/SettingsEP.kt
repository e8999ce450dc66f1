/*
 * Builds the controls of a settings page: name labels that highlight search matches, dropdowns, a
 * checkbox with a details area, and an edit-in-JSON link. The four dropdownListWithCustomMapping
 * overloads feed into one another. The SettingsKey overload makes a display name and a get/set
 * pair from the key and hands them to the mapping overload. The mapping overload turns the map
 * into a list of variants and label renderers. The label/list overload only renames its
 * parameters. All of them end in the variants overload, which lays out the label column and the
 * list column.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.common.settings.SettingsKey
import fleet.common.settings.changeInDocument
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.TextSpec
import fleet.frontend.localPluginScope
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.getPresentableName
import fleet.frontend.settings.lazyQuerySettingsKey

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.memo
import elnovia.model.ThemeKey
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.defaultListCellHeight
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier

/**
 * Default lower bound for the label column width, shared by every dropdown overload as
 * minLabelWidth or itemWidth.
 */
val settingsKeyNameMinWidth: Dp = 100.dp

@Composable
fun ElnoviaContext.settingsName(key: SettingsKey<*>, textMatcher: TextMatching.Matcher?) {
  // A registered presentable name wins; only when getPresentableName returns null is a name
  // derived from the raw key string.
  val name = getPresentableName(key) ?: presentableNameFromSettingsKey(key.key)
  renderName(text = name, matcher = textMatcher)
}

@Composable
fun ElnoviaContext.renderName(text: String, matcher: TextMatching.Matcher?, textStyle: ThemeKey<TextSpec> = TextStyleKeys.default) {
  // textStyle and the theme's secondaryButtonTextDefault colour only reach buildStringWithMatcher;
  // the finished string is always drawn with the multiline default style and paragraph style.
  val annotatedString = buildStringWithMatcher(text, matcher, textStyle, getTheme()[ThemeKeys.secondaryButtonTextDefault])
  UiText(annotatedString, textStyle = TextStyleKeys.defaultMultiline, paragraphStyle = ElnoviaParagraphStyle.multiline)
}

@Composable
fun <T : Any> ElnoviaContext.dropDownListWithCustomMapping(settingsKey: SettingsKey<T>,
                                                         lazyDocument: LazySettingsDocument,
                                                         matcher: TextMatching.Matcher?,
                                                         mapping: Map<T, String>,
                                                         minLabelWidth: Dp = settingsKeyNameMinWidth,
                                                         details: (@Composable ElnoviaContext.() -> Unit)? = null
) {
  // Same fallback as settingsName: a registered name first, otherwise one derived from
  // settingsKey.key.
  val name = getPresentableName(settingsKey) ?: presentableNameFromSettingsKey(settingsKey.key)

  // Reading goes through lazyQuerySettingsKey on the lazy document. Only the suspending set calls
  // getOrCreateDocument, so a document is fetched or made only when a value is written.
  dropDownListWithCustomMapping(name, matcher, mapping, minLabelWidth, details,
                                get = { lazyQuerySettingsKey(settingsKey, lazyDocument) },
                                set = { changeInDocument(settingsKey, lazyDocument.getOrCreateDocument(), it) }
  )
}

@Composable
fun <T : Any> ElnoviaContext.dropDownListWithCustomMapping(
  presentableName: String,
  matcher: TextMatching.Matcher?,
  mapping: Map<T, String>,
  minLabelWidth: Dp = settingsKeyNameMinWidth,
  details: (@Composable ElnoviaContext.() -> Unit)? = null,
  get: () -> T?,
  set: suspend (T) -> Unit
) {
  // Variants are the mapping's keys in the map's own iteration order, built inside memo rather
  // than directly in the body.
  val keys = memo {
    mapping.keys.toList()
  }

  dropDownListWithCustomMapping(
    presentableName = presentableName,
    matcher = matcher,
    variants = keys,
    minLabelWidth = minLabelWidth,
    details = details,
    get = get,
    set = set,
    renderFn = { item, opts: ListItemOpts ->
      val label = mapping[item] ?: "Unknown value"
      defaultListCell(
        text = label,
        listItemOpts = opts,
        cellColors = SettingsEPDropDownListWithCustomMappingClosure5x1,
        modifier = Modifier.height(defaultListCellHeight)
      )
    },
    selectedItemFn = { item: T, colors ->
      val label = mapping[item] ?: "<not_selected>"
      UiText(
        text = label,
        color = colors.foreground,
        modifier = Modifier.weight(1f, false)
      )
    }
  )
}

/**
 * The dropdown of [list] labelled [label], with [searchText] highlighting the label: [currentSelection] gives the
 * chosen item, [onSelectionChanged] stores a new choice, [itemKind] and [isSelectable] tell the kind of a row and
 * whether it can be chosen, [itemRowRender] draws the chosen item and [baseLinkRowRenderer] each row of the list;
 * the label column is at least [itemWidth] wide.
 */
@Composable
fun <T: Any> ElnoviaContext.dropDownListWithCustomMapping(
  label: String,
  searchText: TextMatching.Matcher?,
  list: List<T>,
  itemWidth: Dp = settingsKeyNameMinWidth,
  currentSelection: () -> T?,
  onSelectionChanged: suspend (T) -> Unit,
  itemKind: ReadScope.(T) -> Any? = SettingsEPDropDownListWithCustomMappingClosure6,
  isSelectable: ReadScope.(T) -> Boolean = SettingsEPDropDownListWithCustomMappingClosure7,
  itemRowRender: @Composable RowScope.(T, colors: Colors) -> Unit,
  baseLinkRowRenderer: @Composable ElnoviaContext.(T, opts: ListItemOpts) -> Unit
) {
  // This is a pure renaming pass-through: itemKind becomes heightKeyFn, isSelectable becomes
  // selectableFn, and details is always null here.
  dropDownListWithCustomMapping(
    presentableName = label,
    matcher = searchText,
    variants = list,
    minLabelWidth = itemWidth,
    details = null,
    get = currentSelection,
    set = onSelectionChanged,
    heightKeyFn = itemKind,
    selectableFn = isSelectable,
    selectedItemFn = itemRowRender,
    renderFn = baseLinkRowRenderer
  )
}

@Composable
fun <T: Any> ElnoviaContext.dropDownListWithCustomMapping(
  presentableName: String,
  matcher: TextMatching.Matcher?,
  variants: List<T>,
  minLabelWidth: Dp = settingsKeyNameMinWidth,
  details: (@Composable ElnoviaContext.() -> Unit)? = null,
  get: () -> T?,
  set: suspend (T) -> Unit,
  heightKeyFn: ReadScope.(T) -> Any? = SettingsEPDropDownListWithCustomMappingClosure6,
  selectableFn: ReadScope.(T) -> Boolean = SettingsEPDropDownListWithCustomMappingClosure7,
  selectedItemFn: @Composable RowScope.(T, colors: Colors) -> Unit,
  renderFn: @Composable ElnoviaContext.(T, opts: ListItemOpts) -> Unit
) {
  // The plugin scope is read during composition and handed, together with set, to the column
  // content built below.
  val pluginScope = localPluginScope.current
  Row {
    // The name sits in its own cell at least minLabelWidth wide, so labels of different lengths
    // keep the dropdowns aligned.
    withModifier(Modifier.widthIn(min = minLabelWidth),
                 SettingsEPDropDownListWithCustomMappingClosure8x1(presentableName, matcher))
    // The current value comes from get inside memo and is passed into the list column as oldValue.
    val oldValue = memo(SettingsEPDropDownListWithCustomMappingOldValueClosure8x1(get))
    Spacer(Modifier.width(8.dp))
    // Everything the list needs is passed to the column content in one place: variants, current
    // value, scope, setter, height-key and selectable functions, both renderers, and optional
    // details.
    Column(content = SettingsEPDropDownListWithCustomMappingClosure8x2(variants, oldValue, pluginScope, set, heightKeyFn,
                                                                        selectableFn, selectedItemFn, renderFn, details))
  }
}

@Composable
fun ElnoviaContext.checkboxWithDetails(
  settingsKey: SettingsKey<Boolean>,
  lazyDocument: LazySettingsDocument,
  matcher: TextMatching.Matcher?,
  details: @Composable ElnoviaContext.() -> Unit
) {
  // Taken during composition so the checked-change handler gets the plugin scope along with the
  // key and the lazy document.
  val pluginScope = localPluginScope.current
  Column {
    Spacer(Modifier.height(4.dp))
    // The checked state is read lazily from the settings document, just as dropdown values are.
    Checkbox(
      checked = lazyQuerySettingsKey(settingsKey, lazyDocument),
      onCheckedChange = SettingsEPCheckboxWithDetailsClosure1x1(pluginScope, settingsKey, lazyDocument),
      verticalAlignment = Alignment.Top,
      content = { SettingsEPCheckboxWithDetailsClosure1x2(settingsKey, matcher)(this@checkboxWithDetails) },
    )

    // A 4dp gap separates the checkbox from the details row, matching the 4dp gap above it.
    Spacer(Modifier.height(4.dp))
    Row(content = SettingsEPCheckboxWithDetailsClosure1x3(details))
  }
}

@Composable
fun ElnoviaContext.editInJsonLink(key: SettingsKey<*>, textMatcher: TextMatching.Matcher, enabled: Boolean, onClick: HandlerScope.() -> Unit) {
  // The outer modifier gives the link at least 24dp of height; the inner fillMaxHeight stretches
  // the link across that whole height.
  withModifier(Modifier.heightIn(min = 24.dp)) {
    withModifier(Modifier.fillMaxHeight(), SettingsEPEditInJsonLinkClosure1x1(key, textMatcher, enabled, onClick))
  }
}
