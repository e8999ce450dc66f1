package elnovia.windowManagement.api

/** A key of the keyboard, named by its identifier, e.g. "a", "digit0", "pageUp". */
class Key(val identifier: String) {
  /** The name shown to users: single letters upper case, other names with a capital first letter. */
  fun getPresentableName(): String = when {
    identifier.length == 1 -> identifier.uppercase()
    identifier.startsWith("digit") -> identifier.removePrefix("digit")
    else -> identifier.replaceFirstChar { it.uppercaseChar() }
  }

  override fun equals(other: Any?): Boolean = other is Key && other.identifier == identifier
  override fun hashCode(): Int = identifier.hashCode()
  override fun toString(): String = identifier

  companion object
}

/** A modifier key, e.g. SHIFT or CONTROL (see the extensions package). */
class ModifierKey(val identifier: String, val presentableText: String) {
  override fun equals(other: Any?): Boolean = other is ModifierKey && other.identifier == identifier
  override fun hashCode(): Int = identifier.hashCode()
  override fun toString(): String = identifier

  companion object
}

/** The set of modifier keys held down. */
class ModifiersState(val modifiers: Set<ModifierKey>) {
  constructor(vararg modifiers: ModifierKey) : this(modifiers.toSet())

  infix fun has(modifier: ModifierKey): Boolean = modifier in modifiers

  /** The modifier keys held down; the same set as [modifiers]. */
  val modifierKeys: Set<ModifierKey> get() = modifiers

  fun isEmpty(): Boolean = modifiers.isEmpty()

  /** The modifiers as users see them, each followed by "+", e.g. "Ctrl+Shift+". */
  fun getPresentableText(): String = modifiers.joinToString("") { it.presentableText + "+" }

  override fun equals(other: Any?): Boolean = other is ModifiersState && other.modifiers == modifiers
  override fun hashCode(): Int = modifiers.hashCode()

  /** The keymap form, e.g. "ctrl-shift". */
  override fun toString(): String = modifiers.joinToString("-") { it.identifier }

  companion object {
    val NONE: ModifiersState = ModifiersState(emptySet())
  }
}

/** Whether a key or button went down or up. */
enum class ElementState { Pressed, Released }

/** A mouse button; buttons past the third are Other with their number. */
sealed class MouseButton {
  abstract val number: Int

  data object Left : MouseButton() { override val number: Int get() = 1 }
  data object Right : MouseButton() { override val number: Int get() = 2 }
  data object Middle : MouseButton() { override val number: Int get() = 3 }
  data class Other(val code: Byte) : MouseButton() { override val number: Int get() = code.toInt() }

  fun getName(): String = when (this) {
    Left -> "Left Click"
    Right -> "Right Click"
    Middle -> "Middle Click"
    is Other -> "Button $number"
  }

  /** The keymap form, "mouse" followed by the number. */
  fun getShortName(): String = "mouse$number"
}
