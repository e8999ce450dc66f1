package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.getDefaultPopupModifier
import fleet.compose.theme.getTheme
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

/**
 * A column of menu entries: choosing an enabled action runs it with the action context of the place
 * the menu is at, then calls onDismiss when the entry closes the menu.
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
  onDismiss: () -> Unit = {},
) {
  // A menu is a popup's content: it draws the popup's surface itself, as wide as its widest entry.
  BasicMenu(items ?: entries ?: menuItems ?: menu ?: emptyList(), getDefaultPopupModifier().then(modifier).width(IntrinsicSize.Max), onDismiss)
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
  onDismiss: () -> Unit = {},
) {
  val context = androidx.compose.runtime.remember { ElnoviaContext.create() }
  context.Menu(items ?: entries ?: menuItems ?: menu, modifier, selectFirstItem, requestFocus, tagIndex, onDismiss = onDismiss)
}

/** The same as [Menu], for calls that pass the context first. */
@Composable
fun Menu(context: ElnoviaContext, items: List<MenuItem>, modifier: Modifier = Modifier) {
  context.Menu(items, modifier)
}

/** A menu without popup decoration, filling the place it is given. */
@Composable
fun ElnoviaContext.BasicMenu(items: List<MenuItem>, modifier: Modifier = Modifier, onDismiss: () -> Unit = {}) {
  val all = items.normalizeSeparators()
  val collector = remember { ActionContextCollector() }
  Column(modifier.actionContextCollector(collector).padding(vertical = 4.dp)) {
    for (item in all) {
      MenuEntry(item, 0, onDismiss) { collector.collectActionContext() }
    }
  }
}

@Composable
private fun ElnoviaContext.MenuEntry(item: MenuItem, depth: Int, onDismiss: () -> Unit, actionContext: () -> ActionContext) {
  val theme = getTheme()
  val indent = (8 + depth * 12).dp
  when (item) {
    is MenuItem.Separator -> horizontalSeparator(Modifier.fillMaxWidth().padding(vertical = 4.dp))
    is MenuItem.Text -> UiText(item.text, theme[ThemeKeys.textSecondary], modifier = Modifier.padding(horizontal = indent, vertical = 2.dp))
    is MenuItem.Header -> Row(Modifier.fillMaxWidth().padding(horizontal = indent, vertical = 2.dp)) {
      UiText(item.text, theme[ThemeKeys.textSecondary], TextStyleKeys.defaultSemiBold, Modifier.weight(1f))
      item.shortcutText?.let { UiText(it, theme[ThemeKeys.textSecondary]) }
    }
    is MenuItem.Group -> {
      UiText(item.name, theme[if (item.enabled) ThemeKeys.textPrimary else ThemeKeys.textDisabled],
             modifier = Modifier.padding(horizontal = indent, vertical = 2.dp))
      if (item.enabled) for (child in item.items) MenuEntry(child, depth + 1, onDismiss, actionContext)
    }
    is MenuItem.CheckboxAction -> MenuRow(
      text = item.name, enabled = item.enabled, indent = indent, checked = item.state(), shortcut = null,
      color = null, background = null,
    ) { item.onClick(); onDismiss() }
    is MenuItem.Action -> MenuRow(
      text = item.text, enabled = item.enabled, indent = indent, checked = item.triStateCheck, shortcut = item.shortcut,
      color = item.textColor?.let { theme[it] }, background = item.backgroundColor?.let { theme[it] },
    ) {
      if (item.choose(actionContext()) && item.dismissOnClick) onDismiss()
    }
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
  onChoose: () -> Unit,
) {
  val theme = getTheme()
  val interactionSource = remember { MutableInteractionSource() }
  val hovered by interactionSource.collectIsHoveredAsState()
  val fill = when {
    hovered && enabled -> theme[ThemeKeys.listItemBackgroundHovered]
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
    UiText(text, textColor, modifier = Modifier.weight(1f, false))
    if (shortcut != null) {
      Spacer(Modifier.weight(1f))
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
  }
  val offset = shownAt
  if (offset != null) {
    val close = { shownAt = null; opened?.invoke(false); Unit }
    Popup(offset = offset, onDismissRequest = close, focusable = true) {
      Menu(menuItems(context, collector.collectActionContext()), onDismiss = close)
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
