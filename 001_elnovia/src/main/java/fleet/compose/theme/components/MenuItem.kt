package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color
import elnovia.model.ActionContext
import elnovia.model.ThemeKey
import elnovia.model.Trigger

/** An entry of a menu: an action to choose, a separator, a group of entries, or a line of text. */
sealed class MenuItem {
  /**
   * A choosable entry. Callers name the parameters in several ways (text/name/title, action/onAction/
   * callback/...), so each meaning accepts its synonyms; the first one given wins.
   */
  class Action(
    text: String? = null,
    enabled: Boolean = true,
    icon: ThemeKey<String>? = null,
    shortcut: String? = null,
    description: String? = null,
    textColor: ThemeKey<Color>? = null,
    dismissOnClick: Boolean = true,
    name: String? = null,
    title: String? = null,
    isEnabled: Boolean = true,
    iconKey: ThemeKey<String>? = null,
    shortcutText: String? = null,
    comment: String? = null,
    secondaryText: String? = null,
    val tooltipText: String? = null,
    foreground: ThemeKey<Color>? = null,
    color: ThemeKey<Color>? = null,
    textStyle: ThemeKey<*>? = null,
    val backgroundColor: ThemeKey<Color>? = null,
    closeMenuOnActivate: Boolean = true,
    closeOnAction: Boolean = true,
    val isDangerous: Boolean = false,
    val isReadOnly: Boolean = false,
    val preferred: Boolean = false,
    val selectOnHover: Boolean = false,
    val triStateCheck: Boolean? = null,
    val rightFilledItem: ThemeKey<String>? = null,
    val hasRightFilledItem: Boolean = false,
    val longAction: Any? = null,
    onAction: ((ActionContext) -> Unit)? = null,
    callback: ((ActionContext) -> Unit)? = null,
    handler: ((ActionContext) -> Unit)? = null,
    actionHandler: ((ActionContext) -> Unit)? = null,
    actionPerformer: ((ActionContext) -> Unit)? = null,
    onClick: ((ActionContext) -> Unit)? = null,
    onActivate: ((ActionContext) -> Unit)? = null,
    onConfirm: ((ActionContext) -> Unit)? = null,
    onSelected: ((ActionContext) -> Unit)? = null,
    resolution: ((ActionContext) -> Unit)? = null,
    invoke: ((ActionContext) -> Unit)? = null,
    action: ((ActionContext) -> Unit)? = null,
  ) : MenuItem() {
    val text: String = text ?: name ?: title ?: ""
    val enabled: Boolean = enabled && isEnabled
    val icon: ThemeKey<String>? = icon ?: iconKey
    val shortcut: String? = shortcut ?: shortcutText
    val description: String? = description ?: comment ?: secondaryText
    @Suppress("UNCHECKED_CAST")
    val textColor: ThemeKey<Color>? = textColor ?: foreground ?: color ?: (textStyle as? ThemeKey<Color>)
    val dismissOnClick: Boolean = dismissOnClick && closeMenuOnActivate && closeOnAction
    val action: ((ActionContext) -> Unit)? = action ?: onAction ?: callback ?: handler ?: actionHandler ?:
      actionPerformer ?: onClick ?: onActivate ?: onConfirm ?: onSelected ?: resolution ?: invoke
    /** The triggers whose chord in the keymap in force the menu shows as the shortcut when none is given. */
    var shortcutTriggers: Set<Trigger> = emptySet()

    /** Runs the action when the entry is enabled; tells whether it ran. */
    fun choose(actionContext: ActionContext): Boolean {
      if (!enabled) return false
      action?.invoke(actionContext)
      return true
    }

    override fun toString(): String = "Action($text)"
  }

  /** A line between entries. */
  object Separator : MenuItem()

  /** Entries shown under a name, and an icon when given, as a submenu. */
  class Group(
    name: String? = null,
    val enabled: Boolean = true,
    items: List<MenuItem?>? = null,
    title: String? = null,
    children: List<MenuItem?>? = null,
    label: String? = null,
    val icon: ThemeKey<String>? = null,
    forest: List<MenuItem?>? = null,
  ) : MenuItem() {
    constructor(actionName: String, vararg members: MenuItem?) : this(actionName, true, members.toList())

    val name: String = name ?: title ?: label ?: ""
    val items: List<MenuItem> = (items ?: children ?: forest ?: emptyList()).filterNotNull()

    override fun toString(): String = "Group($name, $items)"
  }

  /** A line of text that cannot be chosen. */
  class Text(val text: String) : MenuItem()

  /** A title over the following entries, with an optional shortcut hint. */
  class Header(
    text: String? = null,
    val shortcutText: String? = null,
    name: String? = null,
    title: String? = null,
  ) : MenuItem() {
    val text: String = text ?: name ?: title ?: ""
  }

  /** An entry with a check mark showing state(); choosing it calls onClick. */
  class CheckboxAction(
    val name: String,
    val state: () -> Boolean,
    val enabled: Boolean = true,
    val onClick: () -> Unit,
  ) : MenuItem() {
    /** An entry whose [onClick] is given the state it switches to: the opposite of what state() shows when chosen. */
    constructor(
      name: String,
      state: () -> Boolean,
      vararg noClash: Unit,
      enabled: Boolean = true,
      onClick: (Boolean) -> Unit,
    ) : this(name, state, enabled, { onClick(!state()) })
  }
}

/** The items that can be chosen: actions, also those inside groups, enabled or not. */
fun List<MenuItem>.flattenActions(): List<MenuItem.Action> = flatMap { item ->
  when (item) {
    is MenuItem.Action -> listOf(item)
    is MenuItem.Group -> item.items.flattenActions()
    else -> emptyList()
  }
}

/** Drops separators at either end and repeated separators, as a menu shows them. */
fun List<MenuItem>.normalizeSeparators(): List<MenuItem> {
  val result = ArrayList<MenuItem>(size)
  for (item in this) {
    if (item === MenuItem.Separator && (result.isEmpty() || result.last() === MenuItem.Separator)) continue
    result.add(item)
  }
  while (result.isNotEmpty() && result.last() === MenuItem.Separator) result.removeAt(result.size - 1)
  return result
}
