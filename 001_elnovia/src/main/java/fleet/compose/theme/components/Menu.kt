package fleet.compose.theme.components

import elnovia.model.ThemeKey
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.modifier.modifierLocalProvider
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import fleet.compose.foundation.ModifierLocalActionContext
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.getDefaultPopupModifier
import fleet.compose.theme.getTheme
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.components.LocalTriggerChords
import elnovia.ui.components.chordOf

/**
 * A column of menu entries: choosing an enabled action runs it with the action context of the place
 * the menu is at, then calls onDismiss when the entry closes the menu (without one, it closes the popup the menu is in).
 */
@Composable
fun ElnoviaContext.Menu(
  items: List<MenuItem>? = null,
  modifier: Modifier = Modifier,
  selectFirstItem: Boolean = false,
  requestFocus: Boolean = true,
  tagIndex: Int? = null,
  entries: List<MenuItem>? = null,
  menuItems: List<MenuItem>? = null,
  menu: List<MenuItem>? = null,
  onDismiss: (() -> Unit)? = null,
) {
  // A menu is a popup's content: it draws the popup's surface itself, as wide as its widest entry.
  BasicMenu(items ?: entries ?: menuItems ?: menu ?: emptyList(), getDefaultPopupModifier().then(modifier).width(IntrinsicSize.Max), onDismiss,
            selectFirstItem, requestFocus)
}

/** [Menu] for places without a context receiver. */
@Composable
fun Menu(
  items: List<MenuItem>? = null,
  modifier: Modifier = Modifier,
  selectFirstItem: Boolean = false,
  requestFocus: Boolean = true,
  tagIndex: Int? = null,
  entries: List<MenuItem>? = null,
  menuItems: List<MenuItem>? = null,
  menu: List<MenuItem>? = null,
  onDismiss: (() -> Unit)? = null,
) {
  val context = androidx.compose.runtime.remember { ElnoviaContext.create() }
  context.Menu(items ?: entries ?: menuItems ?: menu, modifier, selectFirstItem, requestFocus, tagIndex, onDismiss = onDismiss)
}

/** The same as [Menu], for calls that pass the context first. */
@Composable
fun Menu(context: ElnoviaContext, items: List<MenuItem>, modifier: Modifier = Modifier) {
  context.Menu(items, modifier)
}

/**
 * A menu without popup decoration, filling the place it is given. With [requestFocus] it takes the keys: Down and Up
 * move the cursor over the entries that can be chosen (the first one has it at once with [selectFirstItem]), Enter
 * chooses the one under it. A group is a row that opens its entries as a submenu at its right, when the pointer is on
 * it or by Right or Enter, which also take the cursor into it; Left or Escape close it again.
 */
@Composable
fun ElnoviaContext.BasicMenu(
  items: List<MenuItem>,
  modifier: Modifier = Modifier,
  onDismiss: (() -> Unit)? = null,
  selectFirstItem: Boolean = false,
  requestFocus: Boolean = false,
) {
  val all = items.normalizeSeparators()
  val collector = remember { ActionContextCollector() }
  // Without a dismissal of the caller's own, a chosen entry closes the popup that the menu is in, as its popup's rows do.
  val dismiss = onDismiss ?: { performAction(collector.collectActionContext(), CommonTrigger.ClosePopup) }
  // The cursor's path: the open groups, each one among the entries of the one before, then the entry under the cursor,
  // kept as their places there, which stay when the caller builds its entries anew (the editor's menu, at each composition).
  var places by androidx.compose.runtime.remember { mutableStateOf(all.placesOf(listOfNotNull(if (selectFirstItem) all.choosableEntries().firstOrNull() else null))) }
  val path = all.at(places)
  val go: (List<MenuItem>) -> Unit = { places = all.placesOf(it) }
  val focusRequester = androidx.compose.runtime.remember { FocusRequester() }
  if (requestFocus) LaunchedEffect(focusRequester) { focusRequester.requestFocus() }
  val choose: (MenuItem) -> Unit = { item ->
    when (item) {
      is MenuItem.CheckboxAction -> { item.onClick(); dismiss() }
      is MenuItem.Action -> if (item.choose(collector.collectActionContext()) && item.dismissOnClick) dismiss()
      else -> {}
    }
  }
  val point: (Int, MenuItem) -> Unit = { depth, item -> go(path.take(depth) + item) }
  Column(modifier.actionContextCollector(collector).focusRequester(focusRequester).focusable().onPreviewKeyEvent { event ->
    if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
    val cursor = path.lastOrNull()
    val choosable = ((path.getOrNull(path.size - 2) as? MenuItem.Group)?.items ?: all).choosableEntries()
    val opened = (cursor as? MenuItem.Group)?.items?.choosableEntries()?.firstOrNull()
    when (event.key) {
      Key.DirectionDown -> { (choosable.getOrNull(choosable.indexOf(cursor) + 1) ?: choosable.firstOrNull())?.let { go(path.dropLast(1) + it) }; true }
      Key.DirectionUp -> { (choosable.getOrNull(choosable.indexOf(cursor) - 1) ?: choosable.lastOrNull())?.let { go(path.dropLast(1) + it) }; true }
      Key.DirectionRight -> { opened?.let { go(path + it) }; true }
      Key.DirectionLeft, Key.Escape -> if (path.size > 1) { go(path.dropLast(1)); true } else event.key == Key.DirectionLeft
      Key.Enter, Key.NumPadEnter -> if (opened != null) { go(path + opened); true } else cursor?.let { choose(it); true } ?: false
      else -> false
    }
  }.padding(vertical = 4.dp)) {
    for (item in all) {
      MenuEntry(item, 0, path, point, choose, all.hasIcons())
    }
  }
}

/** A submenu stands at the right of its group's row, or at its left where the window ends, and as high as the window lets it. */
private object SubmenuPositionProvider : PopupPositionProvider {
  override fun calculatePosition(anchorBounds: IntRect, windowSize: IntSize, layoutDirection: LayoutDirection, popupContentSize: IntSize): IntOffset {
    val x = if (anchorBounds.right + popupContentSize.width <= windowSize.width) anchorBounds.right
    else (anchorBounds.left - popupContentSize.width).coerceAtLeast(0)
    return IntOffset(x, anchorBounds.top.coerceAtMost(windowSize.height - popupContentSize.height).coerceAtLeast(0))
  }
}

/** The entries at [places]: the first one's place among these entries, each other one's among those of the group before it. */
private fun List<MenuItem>.at(places: List<Int>): List<MenuItem> {
  val path = ArrayList<MenuItem>()
  for (place in places) path += ((if (path.isEmpty()) this else (path.last() as? MenuItem.Group)?.items)?.getOrNull(place) ?: break)
  return path
}

/** The places of the entries of [path] (see [at]). */
private fun List<MenuItem>.placesOf(path: List<MenuItem>): List<Int> =
  path.mapIndexed { depth, item -> (if (depth == 0) this else (path[depth - 1] as? MenuItem.Group)?.items.orEmpty()).indexOf(item) }

/** The entries that can be chosen, in the order shown: the enabled actions and checkboxes, those of enabled groups among them. */
private fun List<MenuItem>.choosableEntries(): List<MenuItem> = flatMap { item ->
  when (item) {
    is MenuItem.Action -> listOfNotNull(item.takeIf { it.enabled })
    is MenuItem.CheckboxAction -> listOfNotNull(item.takeIf { it.enabled })
    is MenuItem.Group -> listOfNotNull(item.takeIf { it.enabled })
    else -> emptyList()
  }
}

@Composable
private fun ElnoviaContext.MenuEntry(item: MenuItem, depth: Int, path: List<MenuItem>, point: (Int, MenuItem) -> Unit, choose: (MenuItem) -> Unit,
                                     iconSlot: Boolean = false) {
  val theme = getTheme()
  val indent = 8.dp
  val cursor = path.getOrNull(depth)
  when (item) {
    is MenuItem.Separator -> horizontalSeparator(Modifier.fillMaxWidth().padding(vertical = 4.dp))
    is MenuItem.Text -> UiText(item.text, theme[ThemeKeys.textSecondary], modifier = Modifier.padding(horizontal = indent, vertical = 2.dp))
    is MenuItem.Header -> Row(Modifier.fillMaxWidth().padding(horizontal = indent, vertical = 2.dp)) {
      UiText(item.text, theme[ThemeKeys.textSecondary], TextStyleKeys.defaultSemiBold, Modifier.weight(1f))
      item.shortcutText?.let { UiText(it, theme[ThemeKeys.textSecondary]) }
    }
    is MenuItem.Group -> Box {
      MenuRow(
        text = item.name, enabled = item.enabled, indent = indent, checked = null, shortcut = "\u203a",
        color = null, background = null, underCursor = item === cursor, onPoint = { point(depth, item) },
      ) { point(depth, item) }
      if (item.enabled && item === cursor && item.items.isNotEmpty()) Popup(SubmenuPositionProvider) {
        Column(getDefaultPopupModifier().width(IntrinsicSize.Max).padding(vertical = 4.dp)) {
          for (child in item.items.normalizeSeparators()) MenuEntry(child, depth + 1, path, point, choose, item.items.hasIcons())
        }
      }
    }
    is MenuItem.CheckboxAction -> MenuRow(
      text = item.name, enabled = item.enabled, indent = indent, checked = item.state(), shortcut = null,
      color = null, background = null, underCursor = item === cursor, onPoint = { point(depth, item) },
    ) { choose(item) }
    is MenuItem.Action -> MenuRow(
      text = item.text, enabled = item.enabled, indent = indent, checked = item.triStateCheck,
      shortcut = item.shortcut ?: item.shortcutTriggers.firstNotNullOfOrNull { chordOf(LocalTriggerChords.current, it) }?.presentableText(),
      color = item.textColor?.let { theme[it] }, background = item.backgroundColor?.let { theme[it] }, underCursor = item === cursor,
      onPoint = { point(depth, item) }, icon = item.icon, iconSlot = iconSlot,
    ) { choose(item) }
  }
}

@Composable
private fun ElnoviaContext.MenuRow(
  text: String,
  enabled: Boolean,
  indent: androidx.compose.ui.unit.Dp,
  checked: Boolean?,
  shortcut: String?,
  color: Color?,
  background: Color?,
  underCursor: Boolean,
  onPoint: () -> Unit = {},
  icon: ThemeKey<String>? = null,
  iconSlot: Boolean = false,
  onChoose: () -> Unit,
) {
  val theme = getTheme()
  val interactionSource = remember { MutableInteractionSource() }
  val hovered by interactionSource.collectIsHoveredAsState()
  // The row under the pointer has the cursor: a group's submenu opens, another one's closes.
  if (hovered) LaunchedEffect(Unit) { onPoint() }
  val fill = when {
    (hovered || underCursor) && enabled -> theme[ThemeKeys.listItemBackgroundHovered]
    else -> background ?: Color.Transparent
  }
  val textColor = (color ?: theme[ThemeKeys.textPrimary]).let { if (enabled) it else it.applyAlpha(0.5f) }
  Row(
    Modifier.fillMaxWidth()
      .background(fill)
      .hoverable(interactionSource, enabled)
      .clickable(interactionSource, indication = null, enabled = enabled, onClick = onChoose)
      .padding(horizontal = indent, vertical = 3.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    if (checked != null) Box(Modifier.size(12.dp)) { if (checked) UiText("\u2713", textColor) }
    // An entry's icon (a checkmark on the chosen one of its choices), in a place that each entry of its menu keeps.
    if (iconSlot) Box(Modifier.size(defaultIconSize)) { icon?.let { this@MenuRow.Icon(it) } }
    // The text takes the row's width, so that the shortcuts of the entries line up at its end.
    UiText(text, textColor, modifier = Modifier.weight(1f))
    if (shortcut != null) {
      UiText(shortcut, theme[ThemeKeys.textSecondary])
    }
  }
}

/**
 * Shows content; a right click on it opens a popup with the menu that menuItems builds for the
 * action context of that place. When not enabled only the content is shown.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ElnoviaContext.withMenu(
  menuItems: (ElnoviaContext, ActionContext) -> List<MenuItem>,
  key: Long = 0L,
  enabled: Boolean = true,
  withContextActions: Boolean = true,
  exclusivityGroupId: Any? = null,
  isCursor: Boolean = false,
  opened: ((Boolean) -> Unit)? = null,
  content: @Composable (ElnoviaContext) -> Unit,
) {
  val collector = remember { ActionContextCollector() }
  var shownAt by remember { mutableStateOf<IntOffset?>(null) }
  val context = this
  Box(Modifier.actionContextCollector(collector).onPointerEvent(PointerEventType.Press) { event ->
    if (enabled && event.buttons.isSecondaryPressed) {
      val position = event.changes.first().position
      shownAt = IntOffset(position.x.toInt(), position.y.toInt())
      opened?.invoke(true)
    }
  }) {
    content(context)
    // The popup is placed from the clicked place's corner (its parent layout), so that it opens at the pointer.
    val offset = shownAt
    if (offset != null) {
      val close = { shownAt = null; opened?.invoke(false); Unit }
      Popup(offset = offset, onDismissRequest = close, focusable = true) {
        // The popup is a layout of its own: its entries run in the action context of the clicked place.
        Menu(menuItems(context, collector.collectActionContext()),
             Modifier.modifierLocalProvider(ModifierLocalActionContext) { collector.collectActionContext() }, onDismiss = close)
      }
    }
  }
}

/** [withMenu] for builders that only need the action context. */
@Composable
fun ElnoviaContext.withMenu(
  menuItems: (ActionContext) -> List<MenuItem>,
  content: @Composable (ElnoviaContext) -> Unit,
) {
  withMenu({ _: ElnoviaContext, actionContext: ActionContext -> menuItems(actionContext) }, content = content)
}

/** A menu of the given entries, nulls left out. */
fun buildMenu(vararg items: MenuItem?): List<MenuItem> = items.filterNotNull()

fun buildMenu(items: List<MenuItem?>): List<MenuItem> = items.filterNotNull()

@JvmName("buildMenuOfArray")
fun Array<out MenuItem?>.buildMenu(): List<MenuItem> = filterNotNull()

private fun List<MenuItem>.hasIcons() = any { it is MenuItem.Action && it.icon != null }
