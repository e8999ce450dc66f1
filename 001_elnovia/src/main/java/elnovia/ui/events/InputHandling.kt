/*
 * Routes input events through the focus tree's event receivers and turns keys, mouse buttons and
 * modifier sets into display text. Each of the three UIRoot handlers walks the same receiver list
 * in order and stops at the first receiver that answers Propagate.STOP. That receiver is handed an
 * action context built for it, carrying either custom input handlers, keymap triggers or typed
 * text. Display names depend on Os.isMac, and so does the default keymap, which binds single
 * keystrokes to CommonTrigger sets with a platform-dependent primary modifier.
 */
package elnovia.ui.events

import androidx.compose.runtime.snapshots.Snapshot
import fleet.compose.foundation.FocusDataContext
import fleet.compose.foundation.input.InputEvent
import fleet.compose.foundation.input.InputHandlerKey
import fleet.util.capitalizeLocaleAgnostic
import fleet.util.logging.KLogger
import fleet.util.logging.logger
import fleet.util.os.Os
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.model.performActionViaTriggers
import elnovia.model.invocationEvent
import elnovia.ui.core.FocusNode
import elnovia.ui.core.Initiator
import elnovia.ui.core.UIRoot
import elnovia.ui.core.actionContext
import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.ALT_GR
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.ALT_OPTION_ONLY
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.COMMAND_WINDOWS_SUPER_ONLY
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.CONTROL_ONLY
import elnovia.windowManagement.extensions.FN_GLOBE
import elnovia.windowManagement.extensions.HYPER
import elnovia.windowManagement.extensions.META
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.extensions.SHIFT_ONLY

/**
 * Registers an input handler in this focus data context under InputHandlerKey; handleInput later
 * reads these back for the focus node that owns the context and runs them until one returns STOP.
 */
public fun FocusDataContext.inputHandler(handler: HandlerScope.(InputEvent) -> Propagate) {
  // The value read back under InputHandlerKey is treated as an ordered collection, since
  // handleInput reverses it, so the registration order here decides which handler runs first.
  put(InputHandlerKey, handler)
}

/**
 * Returns STOP once any receiver's handler stops the event, otherwise CONTINUE, including when no
 * receiver has any handler registered.
 */
internal fun UIRoot.handleInput(inputEvent: InputEvent) =
  focusRoot.propagateThroughEventReceivers { focusNode ->
    val context = actionContext(focusNode)
    // handlers registered last get the event first
    context.get(InputHandlerKey)?.reversed()?.any {
      // A new HandlerScope is built around the receiver's context for every handler call; any()
      // stops at the first STOP, so earlier-registered handlers on the same node never see that
      // event, and a null handler list falls back to CONTINUE.
      it(HandlerScope(context), inputEvent) == Propagate.STOP
    }?.let { if (it) Propagate.STOP else Propagate.CONTINUE } ?: Propagate.CONTINUE
  }

/**
 * Adds the keyboard initiator, the chord event itself and the receiver's layer index to the
 * receiver's action context, then asks it to perform whatever action matches the chord's triggers;
 * the first receiver that yields STOP ends the walk.
 */
internal fun UIRoot.handleChordMappedToTrigger(keymapChordEvent: InputEvent.KeymapChord) = focusRoot.propagateThroughEventReceivers { focusNode ->
  actionContext(focusNode)
      .put(CommonDataKeys.initiator, Initiator.KeyboardEvent)
      .put(CommonDataKeys.invocationEvent, keymapChordEvent)
      .put(CommonDataKeys.layerIndexFilterForActions, focusNode.layerIndex)
      .performActionViaTriggers(keymapChordEvent.triggers)
}

/**
 * Text entry is delivered as the Typing trigger, with the typed text placed in the context next to
 * the same initiator and layer-index entries used for chords, so actions can read what was typed
 * from CommonDataKeys.typedText.
 */
internal fun UIRoot.handleEnteredText(textEnteredEvent: InputEvent.TextEntered) = focusRoot.propagateThroughEventReceivers { focusNode ->
  performAction(
    actionContext(focusNode)
      .put(CommonDataKeys.initiator, Initiator.KeyboardEvent)
      .put(CommonDataKeys.typedText, textEnteredEvent.input, InputHandlerKey)
      .put(CommonDataKeys.layerIndexFilterForActions, focusNode.layerIndex),
    CommonTrigger.Typing)
}

/**
 * Shared walk for all three handlers: receivers are visited in the order eventReceivers returns
 * them, and any() short-circuits, so receivers after the first STOP are not called. Reading
 * eventReceivers inside Snapshot.withoutReadObservation keeps that read from being recorded by an
 * enclosing snapshot observer, so a later change to the list does not invalidate whatever scope
 * happened to be dispatching the event.
 */
private fun FocusNode.Root.propagateThroughEventReceivers(block: (receiver: FocusNode) -> Propagate) =
  Snapshot.withoutReadObservation { eventReceivers }.any { block(it) == Propagate.STOP }.let { if (it) Propagate.STOP else Propagate.CONTINUE }

/**
 * Display label for a key: a Mac-only symbol table is checked first, then a common table, then a
 * fallback built from the key's identifier.
 */
private val Key.presentableName: String
  get() {
    if (Os.isMac) {
      // The when here has no else and returns only on a match, so any key not listed (for example
      // Keys.a on a Mac) drops through to the common table below and still yields "A".
      when (this) {
        Keys.delete -> return "\u2326"
        Keys.escape -> return "\u238B"
        Keys.tab -> return "\u21E5"
        Keys.left -> return "\u2190"
        Keys.right -> return "\u2192"
        Keys.up -> return "\u2191"
        Keys.down -> return "\u2193"
        Keys.`return` -> return "\u21A9\uFE0E"
        Keys.backspace -> return "\u232B"
        Keys.home -> return "\u2196"
        Keys.end -> return "\u2198"
        Keys.pageUp -> return "\u21de"
        Keys.pageDown -> return "\u21df"
        Keys.control -> return "\u2303"
        Keys.alt -> return "\u2325"
        Keys.shift -> return "\u21E7"
        Keys.command -> return "\u2318"
        // On Mac AltGraph is shown as the text "altGr" rather than a symbol, matching how
        // presentableText spells the ALT_GR modifier on Mac.
        Keys.altGraph -> return "altGr"
      }
    }
    // Keys absent from this table fall back to their identifier passed through
    // capitalizeLocaleAgnostic, so new Keys values still get a label without an entry here.
    return when (this) {
      Keys.unknown -> "\ufffd"
      Keys.digit0 -> "0"
      Keys.digit1 -> "1"
      Keys.digit2 -> "2"
      Keys.digit3 -> "3"
      Keys.digit4 -> "4"
      Keys.digit5 -> "5"
      Keys.digit6 -> "6"
      Keys.digit7 -> "7"
      Keys.digit8 -> "8"
      Keys.digit9 -> "9"
      // Letter keys are labelled with upper-case letters regardless of shift state.
      Keys.a -> "A"
      Keys.b -> "B"
      Keys.c -> "C"
      Keys.d -> "D"
      Keys.e -> "E"
      Keys.f -> "F"
      Keys.g -> "G"
      Keys.h -> "H"
      Keys.i -> "I"
      Keys.j -> "J"
      Keys.k -> "K"
      Keys.l -> "L"
      Keys.m -> "M"
      Keys.n -> "N"
      Keys.o -> "O"
      Keys.p -> "P"
      Keys.q -> "Q"
      Keys.r -> "R"
      Keys.s -> "S"
      Keys.t -> "T"
      Keys.u -> "U"
      Keys.v -> "V"
      Keys.w -> "W"
      Keys.x -> "X"
      Keys.y -> "Y"
      Keys.z -> "Z"
      Keys.space -> "Space"
      Keys.apostrophe -> "'"
      Keys.backslash -> "\\"
      Keys.comma -> ","
      Keys.equalsSign -> "="
      Keys.graveAccent -> "`"
      Keys.leftBracket -> "["
      Keys.minus -> "-"
      Keys.period -> "."
      Keys.rightBracket -> "]"
      Keys.semicolon -> ";"
      Keys.slash -> "/"
      // Only reached off Mac for backspace, return, escape, tab, arrows, home, end, paging keys
      // and the modifiers, because the Mac branch above has already returned for those.
      Keys.backspace -> "Backspace"
      Keys.`return` -> "Enter"
      Keys.escape -> "Escape"
      Keys.tab -> "Tab"
      Keys.capsLock -> "Caps Lock"
      Keys.f1 -> "F1"
      Keys.f2 -> "F2"
      Keys.f3 -> "F3"
      Keys.f4 -> "F4"
      Keys.f5 -> "F5"
      Keys.f6 -> "F6"
      Keys.f7 -> "F7"
      Keys.f8 -> "F8"
      Keys.f9 -> "F9"
      Keys.f10 -> "F10"
      Keys.f11 -> "F11"
      Keys.f12 -> "F12"
      Keys.f13 -> "F13"
      Keys.f14 -> "F14"
      Keys.f15 -> "F15"
      Keys.f16 -> "F16"
      Keys.f17 -> "F17"
      Keys.f18 -> "F18"
      Keys.f19 -> "F19"
      Keys.f20 -> "F20"
      Keys.f21 -> "F21"
      Keys.f22 -> "F22"
      Keys.f23 -> "F23"
      Keys.f24 -> "F24"
      Keys.printScreen -> "Print Screen"
      Keys.scrollLock -> "Scroll Lock"
      Keys.pause -> "Pause"
      Keys.home -> "Home"
      Keys.insert -> "Insert"
      // Off Mac, Delete and Backspace get separate word labels, while on Mac both come from the
      // symbol table above.
      Keys.delete -> "Delete"
      Keys.end -> "End"
      Keys.pageDown -> "Page Down"
      Keys.pageUp -> "Page Up"
      Keys.left -> "Left"
      Keys.right -> "Right"
      Keys.up -> "Up"
      Keys.down -> "Down"
      Keys.alt -> "Alt"
      Keys.altGraph -> "Alt Graph"
      Keys.command -> "Command"
      Keys.control -> "Control"
      Keys.shift -> "Shift"
      Keys.windows -> "Windows"
      Keys.menu -> "Menu"
      Keys.numLock -> "Num Lock"
      // Numpad keys carry a "Numpad" prefix so they read differently from the matching
      // main-keyboard keys, e.g. Keys.numpad5 gives "Numpad 5" while Keys.digit5 gives "5".
      Keys.numpad0 -> "Numpad 0"
      Keys.numpad1 -> "Numpad 1"
      Keys.numpad2 -> "Numpad 2"
      Keys.numpad3 -> "Numpad 3"
      Keys.numpad4 -> "Numpad 4"
      Keys.numpad5 -> "Numpad 5"
      Keys.numpad6 -> "Numpad 6"
      Keys.numpad7 -> "Numpad 7"
      Keys.numpad8 -> "Numpad 8"
      Keys.numpad9 -> "Numpad 9"
      Keys.numpadAdd -> "Numpad +"
      Keys.numpadDivide -> "Numpad /"
      Keys.numpadDecimal -> "Numpad Decimal"
      Keys.numpadEnter -> "Numpad Enter"
      Keys.numpadEqualsSign -> "Numpad ="
      Keys.numpadSeparator -> "Numpad Separator"
      Keys.numpadMultiply -> "Numpad *"
      Keys.numpadSubtract -> "Numpad -"
      Keys.compose -> "Compose"
      Keys.copy -> "Copy"
      Keys.paste -> "Paste"
      Keys.cut -> "Cut"
      Keys.stop -> "Stop"
      Keys.aAcute -> "\u00c1"
      Keys.aBreve -> "\u0102"
      Keys.aCircumflex -> "\u00c2"
      Keys.ae -> "\u00c6"
      Keys.aGrave -> "\u00c0"
      Keys.aOgonek -> "\u0104"
      Keys.aRing -> "\u00c5"
      Keys.aUmlaut -> "\u00c4"
      Keys.cAcute -> "\u0106"
      Keys.cCaron -> "\u010c"
      Keys.cCedilla -> "\u00c7"
      Keys.dStroke -> "\u0110"
      Keys.eAcute -> "\u00c9"
      Keys.eCaron -> "\u011a"
      Keys.eCircumflex -> "\u00ca"
      Keys.eDiaeresis -> "\u00cb"
      Keys.eDot -> "\u0116"
      Keys.eGrave -> "\u00c8"
      Keys.eng -> "\u014a"
      Keys.eOgonek -> "\u0118"
      Keys.eth -> "\u00d0"
      Keys.gBreve -> "\u011e"
      Keys.gDot -> "\u0120"
      Keys.hStroke -> "\u0126"
      Keys.iAcute -> "\u00cd"
      Keys.iCircumflex -> "\u00ce"
      Keys.iDotless -> "\u0131"
      Keys.iGrave -> "\u00cc"
      Keys.iOgonek -> "\u012e"
      Keys.lCaron -> "\u013d"
      Keys.lStroke -> "\u0141"
      Keys.nCaron -> "\u0147"
      Keys.nTilde -> "\u00d1"
      Keys.oAcute -> "\u00d3"
      Keys.oCircumflex -> "\u00d4"
      Keys.oDoubleAcute -> "\u0150"
      Keys.oGrave -> "\u00d2"
      Keys.oHorn -> "\u01a0"
      Keys.oUmlaut -> "\u00d6"
      Keys.oStroke -> "\u00d8"
      Keys.oTilde -> "\u00d5"
      Keys.rCaron -> "\u0158"
      Keys.sCaron -> "\u0160"
      Keys.sCedilla -> "\u015e"
      Keys.schwa -> "\u018f"
      Keys.sComma -> "\u0218"
      Keys.sharpS -> "\u00df"
      Keys.tCaron -> "\u0164"
      Keys.tComma -> "\u021a"
      Keys.thorn -> "\u00de"
      Keys.tStroke -> "\u0166"
      Keys.uAcute -> "\u00da"
      Keys.uCircumflex -> "\u00db"
      Keys.uDoubleAcute -> "\u0170"
      Keys.uGrave -> "\u00d9"
      Keys.uHorn -> "\u01af"
      Keys.uMacron -> "\u016a"
      Keys.uOgonek -> "\u0172"
      Keys.uRing -> "\u016e"
      Keys.uUmlaut -> "\u00dc"
      Keys.yAcute -> "\u00dd"
      Keys.zCaron -> "\u017d"
      Keys.zDot -> "\u017b"
      Keys.acuteAccent -> "\u00b4"
      Keys.ampersand -> "&"
      Keys.asterisk -> "*"
      Keys.at -> "@"
      Keys.breve -> "\u02d8"
      Keys.caron -> "'"
      Keys.cedilla -> "\u00b8"
      Keys.circumflexAccent -> "^"
      Keys.colon -> ":"
      Keys.diaeresis -> "\u00a8"
      Keys.dollarSign -> "$"
      Keys.dongSign -> "\u20ab"
      Keys.dotAbove -> "\u02d9"
      Keys.dotBelow -> "'"
      Keys.doubleAcuteAccent -> "\u02dd"
      Keys.exclamationMark -> "!"
      Keys.greaterSign -> ">"
      Keys.hookAbove -> "'"
      Keys.invertedExclamationMark -> "\u00a1"
      Keys.invertedQuestionMark -> "\u00bf"
      Keys.leftBrace -> "{"
      Keys.leftParenthesis -> "("
      Keys.lessSign -> "<"
      Keys.lowQuotationMark -> "\u201e"
      Keys.macron -> "\u00af"
      Keys.masculineOrdinalIndicator -> "\u00ba"
      Keys.numberSign -> "#"
      Keys.ogonek -> "\u02db"
      Keys.plus -> "+"
      Keys.poundSign -> "\u00a3"
      Keys.quotationMark -> "\""
      Keys.rafe -> "\u25cc\u05bf"
      Keys.rightBrace -> "}"
      Keys.rightParenthesis -> ")"
      Keys.ringAbove -> "\u02da"
      Keys.sectionSign -> "\u00a7"
      Keys.superscriptTwo -> "\u00b2"
      Keys.tilde -> "~"
      Keys.underscore -> "_"
      Keys.verticalLine -> "|"
      Keys.convert -> "Convert"
      Keys.kana -> "Kana"
      Keys.kanji -> "Kanji"
      Keys.nonConvert -> "Non-Convert"
      else -> identifier.capitalizeLocaleAgnostic()
    }
  }

/**
 * Long mouse-button label; the three named buttons get fixed words and any other button shows its
 * code, e.g. MouseButton.Other with code 4 gives "Mouse-4".
 */
public val MouseButton.name: String
  get() = when (this) {
    MouseButton.Left -> "Mouse-Left"
    MouseButton.Right -> "Mouse-Right"
    MouseButton.Middle -> "Mouse-Middle"
    is MouseButton.Other -> "Mouse-$code"
  }

/**
 * Compact mouse-button label where Left, Right and Middle are numbered 1, 2 and 3, and any other
 * button uses its own code, e.g. code 5 gives "mouse5".
 */
public val MouseButton.shortName: String
  get() = when (this) {
    MouseButton.Left -> "mouse1"
    MouseButton.Right -> "mouse2"
    MouseButton.Middle -> "mouse3"
    is MouseButton.Other -> "mouse$code"
  }

/**
 * Builds a modifier prefix in a fixed order (control, alt/option, shift, command/win/super, then
 * AltGr, Fn, Meta, Hyper), whatever order the keys were pressed in. An empty state yields an empty
 * string.
 */
internal val ModifiersState.presentableText: String
  get() {
    var name = ""
    // On Mac the parts are joined with no separator, so CONTROL plus SHIFT gives the two symbols
    // side by side.
    if (Os.isMac) {
      if (has(ModifierKey.CONTROL)) name += "\u2303"
      if (has(ModifierKey.ALT_OPTION)) name += "\u2325"
      if (has(ModifierKey.SHIFT)) name += "\u21e7"
      if (has(ModifierKey.COMMAND_WIN_SUPER)) name += "\u2318"
      if (has(ModifierKey.ALT_GR)) name += "altGr"
      if (has(ModifierKey.FN_GLOBE)) name += "\ud83c\udf10"
      if (has(ModifierKey.META)) name += "meta"
      if (has(ModifierKey.HYPER)) name += "hyper"
    } else {
      // Off Mac every part ends in "+", so CONTROL plus SHIFT gives "Ctrl+Shift+" and a key label
      // can be appended directly to form "Ctrl+Shift+A".
      if (has(ModifierKey.CONTROL)) name += "Ctrl+"
      if (has(ModifierKey.ALT_OPTION)) name += "Alt+"
      if (has(ModifierKey.SHIFT)) name += "Shift+"
      // The same COMMAND_WIN_SUPER modifier is labelled "Win+" on Windows and "Super+" on every
      // other non-Mac system.
      if (has(ModifierKey.COMMAND_WIN_SUPER)) name += if (Os.isWindows) "Win+" else "Super+"
      if (has(ModifierKey.ALT_GR)) name += "AltGr+"
      if (has(ModifierKey.FN_GLOBE)) name += "Fn+"
      if (has(ModifierKey.META)) name += "Meta+"
      if (has(ModifierKey.HYPER)) name += "Hyper+"
    }
    // Returns the accumulated text; nothing trims the trailing "+" off Mac.
    return name
  }

/**
 * Modifier used for the standard editing shortcuts below: command on Mac, control everywhere else,
 * chosen once when this file's top-level values are initialised.
 */
private val PRIMARY_MODIFIER_KEY = if (Os.isMac) ModifierKey.COMMAND_WIN_SUPER else ModifierKey.CONTROL
/**
 * A state holding only the primary modifier, so on Windows Ctrl+A matches it but Ctrl+Shift+A does
 * not; Redo builds its own state with SHIFT added.
 */
private val PRIMARY_MODIFIERS_STATE = ModifiersState(setOf(PRIMARY_MODIFIER_KEY))

/**
 * Default bindings from a one-keystroke Chord to the CommonTrigger set that keystroke fires; keys
 * are built as single Keystrokes and wrapped by mapKeys at the end, so every chord here has length
 * one. A keystroke may fire several triggers, e.g. plain Return gives both Confirm and WrapLine,
 * and Tab gives Tab and FocusNext, leaving the choice to whichever action the receiver matches.
 * The dialog-confirm and exit entries pick a different keystroke per platform: command+Return on
 * Mac versus Ctrl+Return elsewhere, and command+Q on Mac versus Alt+F4 elsewhere.
 */
public val DEFAULT_KEYMAP: Map<Chord, Set<CommonTrigger>> = mapOf(
  Input.Keystroke(Keys.left, ModifiersState.NONE) to setOf(CommonTrigger.ArrowLeft),
  Input.Keystroke(Keys.up, ModifiersState.NONE) to setOf(CommonTrigger.ArrowUp),
  Input.Keystroke(Keys.right, ModifiersState.NONE) to setOf(CommonTrigger.ArrowRight),
  Input.Keystroke(Keys.down, ModifiersState.NONE) to setOf(CommonTrigger.ArrowDown),
  Input.Keystroke(Keys.left, ModifiersState.SHIFT_ONLY) to setOf(CommonTrigger.ShiftArrowLeft),
  Input.Keystroke(Keys.up, ModifiersState.SHIFT_ONLY) to setOf(CommonTrigger.ShiftArrowUp),
  Input.Keystroke(Keys.right, ModifiersState.SHIFT_ONLY) to setOf(CommonTrigger.ShiftArrowRight),
  Input.Keystroke(Keys.down, ModifiersState.SHIFT_ONLY) to setOf(CommonTrigger.ShiftArrowDown),
  Input.Keystroke(Keys.pageUp, ModifiersState.NONE) to setOf(CommonTrigger.PageUp),
  Input.Keystroke(Keys.pageDown, ModifiersState.NONE) to setOf(CommonTrigger.PageDown),
  Input.Keystroke(Keys.pageUp, ModifiersState.SHIFT_ONLY) to setOf(CommonTrigger.ShiftPageUp),
  Input.Keystroke(Keys.pageDown, ModifiersState.SHIFT_ONLY) to setOf(CommonTrigger.ShiftPageDown),
  Input.Keystroke(Keys.home, ModifiersState.NONE) to setOf(CommonTrigger.Home),
  Input.Keystroke(Keys.end, ModifiersState.NONE) to setOf(CommonTrigger.End),
  Input.Keystroke(Keys.home, ModifiersState.SHIFT_ONLY) to setOf(CommonTrigger.ShiftHome),
  Input.Keystroke(Keys.end, ModifiersState.SHIFT_ONLY) to setOf(CommonTrigger.ShiftEnd),
  Input.Keystroke(Keys.`return`, ModifiersState.NONE) to setOf(CommonTrigger.Confirm, CommonTrigger.WrapLine),
  Input.Keystroke(Keys.numpadEnter, ModifiersState.NONE) to setOf(CommonTrigger.Confirm, CommonTrigger.WrapLine),
  Input.Keystroke(Keys.backspace, ModifiersState.NONE) to setOf(CommonTrigger.DeleteBackward),
  Input.Keystroke(Keys.delete, ModifiersState.NONE) to setOf(CommonTrigger.DeleteForward),
  Input.Keystroke(Keys.space, ModifiersState.NONE) to setOf(CommonTrigger.Select, CommonTrigger.Toggle),
  Input.Keystroke(Keys.escape, ModifiersState.NONE) to setOf(CommonTrigger.Cancel),
  Input.Keystroke(Keys.tab, ModifiersState.NONE) to setOf(CommonTrigger.Tab, CommonTrigger.FocusNext),
  Input.Keystroke(Keys.tab, ModifiersState.SHIFT_ONLY) to setOf(CommonTrigger.RemoveTab, CommonTrigger.FocusPrev),

  Input.Keystroke(Keys.a, PRIMARY_MODIFIERS_STATE) to setOf(CommonTrigger.SelectAll),
  Input.Keystroke(Keys.x, PRIMARY_MODIFIERS_STATE) to setOf(CommonTrigger.Cut),
  Input.Keystroke(Keys.c, PRIMARY_MODIFIERS_STATE) to setOf(CommonTrigger.Copy),
  Input.Keystroke(Keys.v, PRIMARY_MODIFIERS_STATE) to setOf(CommonTrigger.Paste),
  Input.Keystroke(Keys.z, PRIMARY_MODIFIERS_STATE) to setOf(CommonTrigger.Undo),
  Input.Keystroke(Keys.z, ModifiersState(setOf(PRIMARY_MODIFIER_KEY, ModifierKey.SHIFT))) to setOf(CommonTrigger.Redo),

  // dialog
  (if (Os.isMac) Input.Keystroke(Keys.numpadEnter, ModifiersState.COMMAND_WINDOWS_SUPER_ONLY)
  else Input.Keystroke(Keys.numpadEnter, ModifiersState.CONTROL_ONLY)) to setOf(CommonTrigger.ConfirmDialog),
  (if (Os.isMac) Input.Keystroke(Keys.`return`, ModifiersState.COMMAND_WINDOWS_SUPER_ONLY)
  else Input.Keystroke(Keys.`return`, ModifiersState.CONTROL_ONLY)) to setOf(CommonTrigger.ConfirmDialog),
  (if (Os.isMac) Input.Keystroke(Keys.q, ModifiersState.COMMAND_WINDOWS_SUPER_ONLY)
  else Input.Keystroke(Keys.f4, ModifiersState.ALT_OPTION_ONLY)) to setOf(CommonTrigger.Exit)
).mapKeys { Chord(listOf(it.key)) }

/**
 * Logger tagged with the Input class, created lazily the first time it is read.
 */
private val logger: KLogger by lazy { logger<Input>() }
