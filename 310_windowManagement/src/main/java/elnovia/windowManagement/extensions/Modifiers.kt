package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState

val ModifierKey.Companion.SHIFT: ModifierKey get() = Modifiers.shift
val ModifierKey.Companion.CONTROL: ModifierKey get() = Modifiers.control
val ModifierKey.Companion.ALT_OPTION: ModifierKey get() = Modifiers.alt
val ModifierKey.Companion.COMMAND_WIN_SUPER: ModifierKey get() = Modifiers.command
val ModifierKey.Companion.ALT_GR: ModifierKey get() = Modifiers.altGr
val ModifierKey.Companion.META: ModifierKey get() = Modifiers.meta
val ModifierKey.Companion.HYPER: ModifierKey get() = Modifiers.hyper
val ModifierKey.Companion.FN_GLOBE: ModifierKey get() = Modifiers.fn

private object Modifiers {
  val shift = ModifierKey("shift", "Shift")
  val control = ModifierKey("ctrl", "Ctrl")
  val alt = ModifierKey("alt", "Alt")
  val command = ModifierKey("cmd", "Cmd")
  val altGr = ModifierKey("altgr", "AltGr")
  val meta = ModifierKey("meta", "Meta")
  val hyper = ModifierKey("hyper", "Hyper")
  val fn = ModifierKey("fn", "Fn")
}

val ModifiersState.Companion.SHIFT_ONLY: ModifiersState get() = ModifiersState(ModifierKey.SHIFT)
val ModifiersState.Companion.CONTROL_ONLY: ModifiersState get() = ModifiersState(ModifierKey.CONTROL)
val ModifiersState.Companion.ALT_OPTION_ONLY: ModifiersState get() = ModifiersState(ModifierKey.ALT_OPTION)
val ModifiersState.Companion.ALT_GRAPH_ONLY: ModifiersState get() = ModifiersState(ModifierKey.ALT_GR)
val ModifiersState.Companion.COMMAND_WINDOWS_SUPER_ONLY: ModifiersState get() = ModifiersState(ModifierKey.COMMAND_WIN_SUPER)

operator fun ModifiersState.contains(modifier: ModifierKey): Boolean = has(modifier)

operator fun ModifiersState.minus(modifier: ModifierKey): ModifiersState = ModifiersState(modifiers - modifier)

operator fun ModifiersState.plus(modifier: ModifierKey): ModifiersState = ModifiersState(modifiers + modifier)
