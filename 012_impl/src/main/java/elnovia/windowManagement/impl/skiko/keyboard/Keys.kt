/*
 * Converts AWT keyboard events into elnovia window events and translates between AWT key codes and
 * elnovia Key values in both directions. decodeKeyEvent sends pressed, released and typed events
 * to their target window. For pressed and released events, the private KeyEvent.toKey chooses
 * between the plain keyCode and the layout-aware extendedKeyCode, and Int.toKey looks the chosen
 * code up. Key.toAWTKeyCode performs the reverse lookup, picking one AWT code per Key. The
 * module-level flag nonJbrWarningHasBeenLogged is the only shared mutable state; it makes the
 * non-JBR shift warning appear once per process.
 */
package elnovia.windowManagement.impl.skiko.keyboard

import com.jetbrains.JBR
import fleet.util.os.Os
import java.awt.event.KeyEvent
import java.awt.event.KeyEvent.getExtendedKeyCodeForChar
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.Key
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.impl.skiko.AwtSkikoWindowManager
import elnovia.windowManagement.impl.skiko.targetWindowForEvent

/**
 * Read and written only by KeyEvent.toKey. It starts false and is set to true right after the
 * non-JBR warning is logged, so later calls skip that warning. It is never reset.
 */
private var nonJbrWarningHasBeenLogged = false

/**
 * getForcedLowercaseAWTExtendedKeyCode adds this value to a character's code to build an extended
 * key code by hand. For example, character code 0xE4 gives 0x10000E4.
 */
private const val awtExtendedKeyCodeUnicodeOffset = 0x1000000

/**
 * Converts an AWT [KeyEvent] to a elnovia [WindowEvent], if it contains one.
 */
internal fun decodeKeyEvent(event: KeyEvent, useModifiedIdentifiers: Boolean): Event<out WindowEvent>? {
    // Events flagged by isModifierRefresher produce no elnovia event at all; null is returned before
    // the event id is checked.
    return if (isModifierRefresher(event)) {
        null
    } else if (event.id == KeyEvent.KEY_PRESSED) {
        // targetWindowForEvent returns a nullable window. When it is null, the let block is
        // skipped and the whole branch returns null, so no elnovia event is produced for that key
        // press.
        AwtSkikoWindowManager.targetWindowForEvent(event)?.let {
            val windowId = it.windowId
            // Always yields a Key and never null. Codes that cannot be decoded come back as
            // Keys.unknown after a warning is logged.
            val key = event.toKey(useModifiedIdentifiers)
            // Keys that produce no Unicode character report CHAR_UNDEFINED, which becomes a null
            // character. Otherwise the char is widened to its Int code; for example, 'a' becomes
            // 97.
            val character = event.keyChar.takeIf { it != KeyEvent.CHAR_UNDEFINED }?.toInt()
            WindowEvent.keyboardInput(
                windowId = windowId,
                key = key,
                elementState = ElementState.Pressed,
                character = character,
                originalEvent = event,
                timeMs = event.getWhen()
            )
        }
    } else if (event.id == KeyEvent.KEY_RELEASED) {
        // Mirrors the KEY_PRESSED branch exactly, except that it uses ElementState.Released. Any
        // change to how key or character is derived must be made in both branches.
        AwtSkikoWindowManager.targetWindowForEvent(event)?.let {
            val windowId = it.windowId
            val key = event.toKey(useModifiedIdentifiers)
            val character = event.keyChar.takeIf { it != KeyEvent.CHAR_UNDEFINED }?.toInt()
            WindowEvent.keyboardInput(
                windowId = windowId,
                key = key,
                elementState = ElementState.Released,
                character = character,
                originalEvent = event,
                timeMs = event.getWhen()
            )
        }
    } else if (event.id == KeyEvent.KEY_TYPED) {
        // KEY_TYPED events carry their meaning in keyChar, and AWT reports VK_UNDEFINED as their
        // keyCode. For that reason this branch passes the raw Char and does not call toKey.
        AwtSkikoWindowManager.targetWindowForEvent(event)?.let {
            WindowEvent.keyTyped(
                windowId = it.windowId,
                key = event.keyChar,
                originalEvent = event,
                timeMs = event.getWhen()
            )
        }
    } else null
}

// Adjust for localization support for JBR and non-JBR JREs, see docs for `getExtendedKeyCode`
private fun KeyEvent.toKey(useModifiedIdentifiers: Boolean): Key {
    // useModifiedIdentifiers decides which code is tried first. For example, if extendedKeyCode is
    // 0x10000E4 and keyCode is 0, passing true selects 0x10000E4. Passing false selects 0 first,
    // and the takeIf below then falls back to 0x10000E4.
    val (preferredKeyCode, fallbackKeyCode) =
        if (useModifiedIdentifiers) Pair(extendedKeyCode, keyCode)
        else Pair(keyCode, extendedKeyCode)

    // The warning applies only when JBR is not available. Once the flag is set, the inner check is
    // skipped entirely, so the warning is printed at most once.
    if (!JBR.isAvailable() && !nonJbrWarningHasBeenLogged) {
        // It fires only when shift is held and the two codes differ. An event without shift leaves
        // the flag false, so the check runs again on every later event until it fires.
        if (isShiftDown && keyCode != extendedKeyCode) {
            with(SkikoKeys.logger) {
                warn { "The current JRE will behave inconsistently with key bindings for " +
                        "non-US-ANSI keys that contain the shift key. Please use a JBR for full " +
                        "support of national keyboard layouts." }
            }
            nonJbrWarningHasBeenLogged = true
        }
    }

    // A code of 0 counts as missing, so the other code is used. If both codes are 0, the value 0
    // reaches Int.toKey, which maps it to Keys.unknown.
    val key = (preferredKeyCode.takeIf { it != 0 } ?: fallbackKeyCode).toKey(keyLocation)

    // A null result from Int.toKey (an unmatched code) and an explicit Keys.unknown (code 0) both
    // end here. Both log a warning and return Keys.unknown, so callers never receive null.
    return (if (key == Keys.unknown) null else key)
        ?: run {
            SkikoKeys.logger.warn { "Could not decode $this, mapping it to ${Keys.unknown}..." }
            Keys.unknown
        }
}

/**
 * The branches of this when are tested top to bottom, and the first match wins. Many conditions
 * are getExtendedKeyCodeForChar calls, which run again on each lookup until one matches. If such a
 * call returns the same value as an earlier branch, the later branch is never reached. location
 * matters only for the equals and enter keys.
 */
private fun Int.toKey(location: Int): Key? = when (this) {
    0 -> Keys.unknown
    KeyEvent.VK_0 -> Keys.digit0
    KeyEvent.VK_1 -> Keys.digit1
    KeyEvent.VK_2 -> Keys.digit2
    KeyEvent.VK_3 -> Keys.digit3
    KeyEvent.VK_4 -> Keys.digit4
    KeyEvent.VK_5 -> Keys.digit5
    KeyEvent.VK_6 -> Keys.digit6
    KeyEvent.VK_7 -> Keys.digit7
    KeyEvent.VK_8 -> Keys.digit8
    KeyEvent.VK_9 -> Keys.digit9
    KeyEvent.VK_A -> Keys.a
    KeyEvent.VK_B -> Keys.b
    KeyEvent.VK_C -> Keys.c
    KeyEvent.VK_D -> Keys.d
    KeyEvent.VK_E -> Keys.e
    KeyEvent.VK_F -> Keys.f
    KeyEvent.VK_G -> Keys.g
    KeyEvent.VK_H -> Keys.h
    KeyEvent.VK_I -> Keys.i
    KeyEvent.VK_J -> Keys.j
    KeyEvent.VK_K -> Keys.k
    KeyEvent.VK_L -> Keys.l
    KeyEvent.VK_M -> Keys.m
    KeyEvent.VK_N -> Keys.n
    KeyEvent.VK_O -> Keys.o
    KeyEvent.VK_P -> Keys.p
    KeyEvent.VK_Q -> Keys.q
    KeyEvent.VK_R -> Keys.r
    KeyEvent.VK_S -> Keys.s
    KeyEvent.VK_T -> Keys.t
    KeyEvent.VK_U -> Keys.u
    KeyEvent.VK_V -> Keys.v
    KeyEvent.VK_W -> Keys.w
    KeyEvent.VK_X -> Keys.x
    KeyEvent.VK_Y -> Keys.y
    KeyEvent.VK_Z -> Keys.z
    KeyEvent.VK_SPACE -> Keys.space
    KeyEvent.VK_QUOTE -> Keys.apostrophe
    KeyEvent.VK_BACK_SLASH -> Keys.backslash
    KeyEvent.VK_COMMA -> Keys.comma
    // The same virtual code splits by location. For example, VK_EQUALS with KEY_LOCATION_NUMPAD
    // gives numpadEqualsSign, and VK_EQUALS at any other location gives equalsSign.
    KeyEvent.VK_EQUALS -> if (location == KeyEvent.KEY_LOCATION_NUMPAD) Keys.numpadEqualsSign else Keys.equalsSign
    KeyEvent.VK_BACK_QUOTE -> Keys.graveAccent
    KeyEvent.VK_OPEN_BRACKET -> Keys.leftBracket
    KeyEvent.VK_MINUS -> Keys.minus
    KeyEvent.VK_PERIOD -> Keys.period
    KeyEvent.VK_CLOSE_BRACKET -> Keys.rightBracket
    KeyEvent.VK_SEMICOLON -> Keys.semicolon
    KeyEvent.VK_SLASH -> Keys.slash
    KeyEvent.VK_BACK_SPACE -> Keys.backspace
    // Splits by location just like VK_EQUALS. Key.toAWTKeyCode sends both Keys back to VK_ENTER,
    // so the numpad distinction does not survive a round trip.
    KeyEvent.VK_ENTER -> if (location == KeyEvent.KEY_LOCATION_NUMPAD) Keys.numpadEnter else Keys.`return`
    KeyEvent.VK_ESCAPE -> Keys.escape
    KeyEvent.VK_TAB -> Keys.tab
    KeyEvent.VK_CAPS_LOCK -> Keys.capsLock
    KeyEvent.VK_F1 -> Keys.f1
    KeyEvent.VK_F2 -> Keys.f2
    KeyEvent.VK_F3 -> Keys.f3
    KeyEvent.VK_F4 -> Keys.f4
    KeyEvent.VK_F5 -> Keys.f5
    KeyEvent.VK_F6 -> Keys.f6
    KeyEvent.VK_F7 -> Keys.f7
    KeyEvent.VK_F8 -> Keys.f8
    KeyEvent.VK_F9 -> Keys.f9
    KeyEvent.VK_F10 -> Keys.f10
    KeyEvent.VK_F11 -> Keys.f11
    KeyEvent.VK_F12 -> Keys.f12
    KeyEvent.VK_F13 -> Keys.f13
    KeyEvent.VK_F14 -> Keys.f14
    KeyEvent.VK_F15 -> Keys.f15
    KeyEvent.VK_F16 -> Keys.f16
    KeyEvent.VK_F17 -> Keys.f17
    KeyEvent.VK_F18 -> Keys.f18
    KeyEvent.VK_F19 -> Keys.f19
    KeyEvent.VK_F20 -> Keys.f20
    KeyEvent.VK_F21 -> Keys.f21
    KeyEvent.VK_F22 -> Keys.f22
    KeyEvent.VK_F23 -> Keys.f23
    KeyEvent.VK_F24 -> Keys.f24
    KeyEvent.VK_PRINTSCREEN -> Keys.printScreen
    KeyEvent.VK_SCROLL_LOCK -> Keys.scrollLock
    KeyEvent.VK_PAUSE -> Keys.pause
    KeyEvent.VK_HOME -> Keys.home
    KeyEvent.VK_INSERT -> Keys.insert
    KeyEvent.VK_DELETE -> Keys.delete
    KeyEvent.VK_END -> Keys.end
    KeyEvent.VK_PAGE_DOWN -> Keys.pageDown
    KeyEvent.VK_PAGE_UP -> Keys.pageUp
    KeyEvent.VK_LEFT -> Keys.left
    KeyEvent.VK_RIGHT -> Keys.right
    KeyEvent.VK_UP -> Keys.up
    KeyEvent.VK_DOWN -> Keys.down
    KeyEvent.VK_ALT -> Keys.alt
    // On other systems the key stays altGraph. Key.toAWTKeyCode maps Keys.alt to VK_ALT, so a Mac
    // VK_ALT_GRAPH does not round-trip to its original code.
    KeyEvent.VK_ALT_GRAPH -> if (Os.isMac()) Keys.alt else Keys.altGraph // option should always just be alt
    KeyEvent.VK_META -> Keys.command
    KeyEvent.VK_CONTROL -> Keys.control
    KeyEvent.VK_SHIFT -> Keys.shift
    KeyEvent.VK_WINDOWS -> Keys.windows
    KeyEvent.VK_CONTEXT_MENU -> Keys.menu
    KeyEvent.VK_NUM_LOCK -> Keys.numLock
    // The keypad arrow codes map to the same Keys as the main arrows, so their keypad origin is
    // dropped. Converting back gives VK_LEFT, VK_RIGHT, VK_UP or VK_DOWN.
    KeyEvent.VK_KP_LEFT -> Keys.left
    KeyEvent.VK_KP_RIGHT -> Keys.right
    KeyEvent.VK_KP_UP -> Keys.up
    KeyEvent.VK_KP_DOWN -> Keys.down
    KeyEvent.VK_NUMPAD0 -> Keys.numpad0
    KeyEvent.VK_NUMPAD1 -> Keys.numpad1
    KeyEvent.VK_NUMPAD2 -> Keys.numpad2
    KeyEvent.VK_NUMPAD3 -> Keys.numpad3
    KeyEvent.VK_NUMPAD4 -> Keys.numpad4
    KeyEvent.VK_NUMPAD5 -> Keys.numpad5
    KeyEvent.VK_NUMPAD6 -> Keys.numpad6
    KeyEvent.VK_NUMPAD7 -> Keys.numpad7
    KeyEvent.VK_NUMPAD8 -> Keys.numpad8
    KeyEvent.VK_NUMPAD9 -> Keys.numpad9
    KeyEvent.VK_ADD -> Keys.numpadAdd
    KeyEvent.VK_DIVIDE -> Keys.numpadDivide
    KeyEvent.VK_DECIMAL -> Keys.numpadDecimal
    KeyEvent.VK_SEPARATOR -> Keys.numpadSeparator
    KeyEvent.VK_MULTIPLY -> Keys.numpadMultiply
    KeyEvent.VK_SUBTRACT -> Keys.numpadSubtract
    KeyEvent.VK_COMPOSE -> Keys.compose
    KeyEvent.VK_COPY -> Keys.copy
    KeyEvent.VK_PASTE -> Keys.paste
    KeyEvent.VK_CUT -> Keys.cut
    KeyEvent.VK_STOP -> Keys.stop
    // From here, many branches compare against extended codes computed from character codes
    // instead of VK constants. An extendedKeyCode chosen in KeyEvent.toKey can match these
    // directly.
    getExtendedKeyCodeForChar(0xE1) -> Keys.aAcute
    getExtendedKeyCodeForChar(0x103) -> Keys.aBreve
    getExtendedKeyCodeForChar(0xE2) -> Keys.aCircumflex
    getExtendedKeyCodeForChar(0xE6) -> Keys.ae
    getExtendedKeyCodeForChar(0xE0) -> Keys.aGrave
    getExtendedKeyCodeForChar(0x105) -> Keys.aOgonek
    getExtendedKeyCodeForChar(0xE5) -> Keys.aRing
    // A second entry for the same Key, built by getForcedLowercaseAWTExtendedKeyCode without any
    // case handling that getExtendedKeyCodeForChar may apply. An event reporting either form
    // decodes to aRing. The same pairing is used for aUmlaut, cCedilla, nTilde, oUmlaut, uUmlaut
    // and invertedExclamationMark.
    getForcedLowercaseAWTExtendedKeyCode(0xE5.toChar()) -> Keys.aRing
    getExtendedKeyCodeForChar(0xE4) -> Keys.aUmlaut
    getForcedLowercaseAWTExtendedKeyCode(0xE4.toChar()) -> Keys.aUmlaut
    getExtendedKeyCodeForChar(0x107) -> Keys.cAcute
    getExtendedKeyCodeForChar(0x10D) -> Keys.cCaron
    getExtendedKeyCodeForChar(0xE7) -> Keys.cCedilla
    getForcedLowercaseAWTExtendedKeyCode(0xE7.toChar()) -> Keys.cCedilla
    getExtendedKeyCodeForChar(0x111) -> Keys.dStroke
    getExtendedKeyCodeForChar(0xE9) -> Keys.eAcute
    getExtendedKeyCodeForChar(0x11B) -> Keys.eCaron
    getExtendedKeyCodeForChar(0xEA) -> Keys.eCircumflex
    getExtendedKeyCodeForChar(0xEB) -> Keys.eDiaeresis
    getExtendedKeyCodeForChar(0x117) -> Keys.eDot
    getExtendedKeyCodeForChar(0xE8) -> Keys.eGrave
    getExtendedKeyCodeForChar(0x14B) -> Keys.eng
    getExtendedKeyCodeForChar(0x119) -> Keys.eOgonek
    getExtendedKeyCodeForChar(0xF0) -> Keys.eth
    getExtendedKeyCodeForChar(0x11F) -> Keys.gBreve
    getExtendedKeyCodeForChar(0x121) -> Keys.gDot
    getExtendedKeyCodeForChar(0x127) -> Keys.hStroke
    getExtendedKeyCodeForChar(0xED) -> Keys.iAcute
    getExtendedKeyCodeForChar(0xEE) -> Keys.iCircumflex
    getExtendedKeyCodeForChar(0x131) -> Keys.iDotless
    getExtendedKeyCodeForChar(0xEC) -> Keys.iGrave
    getExtendedKeyCodeForChar(0x12F) -> Keys.iOgonek
    getExtendedKeyCodeForChar(0x13E) -> Keys.lCaron
    getExtendedKeyCodeForChar(0x142) -> Keys.lStroke
    getExtendedKeyCodeForChar(0x148) -> Keys.nCaron
    getExtendedKeyCodeForChar(0xF1) -> Keys.nTilde
    getForcedLowercaseAWTExtendedKeyCode(0xF1.toChar()) -> Keys.nTilde
    getExtendedKeyCodeForChar(0xF3) -> Keys.oAcute
    getExtendedKeyCodeForChar(0xF4) -> Keys.oCircumflex
    getExtendedKeyCodeForChar(0x151) -> Keys.oDoubleAcute
    getExtendedKeyCodeForChar(0xF2) -> Keys.oGrave
    getExtendedKeyCodeForChar(0x1A1) -> Keys.oHorn
    getExtendedKeyCodeForChar(0xF6) -> Keys.oUmlaut
    getForcedLowercaseAWTExtendedKeyCode(0xF6.toChar()) -> Keys.oUmlaut
    getExtendedKeyCodeForChar(0xF8) -> Keys.oStroke
    getExtendedKeyCodeForChar(0xF5) -> Keys.oTilde
    getExtendedKeyCodeForChar(0x159) -> Keys.rCaron
    getExtendedKeyCodeForChar(0x161) -> Keys.sCaron
    getExtendedKeyCodeForChar(0x15F) -> Keys.sCedilla
    getExtendedKeyCodeForChar(0x259) -> Keys.schwa
    getExtendedKeyCodeForChar(0x219) -> Keys.sComma
    getExtendedKeyCodeForChar(0xDF) -> Keys.sharpS
    getExtendedKeyCodeForChar(0x165) -> Keys.tCaron
    getExtendedKeyCodeForChar(0x21B) -> Keys.tComma
    getExtendedKeyCodeForChar(0xFE) -> Keys.thorn
    getExtendedKeyCodeForChar(0x167) -> Keys.tStroke
    getExtendedKeyCodeForChar(0xFA) -> Keys.uAcute
    getExtendedKeyCodeForChar(0xFB) -> Keys.uCircumflex
    getExtendedKeyCodeForChar(0x171) -> Keys.uDoubleAcute
    getExtendedKeyCodeForChar(0xF9) -> Keys.uGrave
    getExtendedKeyCodeForChar(0x1B0) -> Keys.uHorn
    getExtendedKeyCodeForChar(0x16B) -> Keys.uMacron
    getExtendedKeyCodeForChar(0x173) -> Keys.uOgonek
    getExtendedKeyCodeForChar(0x16F) -> Keys.uRing
    getExtendedKeyCodeForChar(0xFC) -> Keys.uUmlaut
    getForcedLowercaseAWTExtendedKeyCode(0xFC.toChar()) -> Keys.uUmlaut
    getExtendedKeyCodeForChar(0xFD) -> Keys.yAcute
    getExtendedKeyCodeForChar(0x17E) -> Keys.zCaron
    getExtendedKeyCodeForChar(0x17C) -> Keys.zDot
    // Several sources map to one Key: a dead-key constant plus one or more character-based codes.
    // breve, caron, dotAbove, doubleAcuteAccent and ringAbove each have three entries.
    // Key.toAWTKeyCode returns only one of them.
    KeyEvent.VK_DEAD_ACUTE -> Keys.acuteAccent
    getExtendedKeyCodeForChar(0xB4) -> Keys.acuteAccent
    KeyEvent.VK_AMPERSAND -> Keys.ampersand
    KeyEvent.VK_ASTERISK -> Keys.asterisk
    KeyEvent.VK_AT -> Keys.at
    KeyEvent.VK_DEAD_BREVE -> Keys.breve
    getExtendedKeyCodeForChar(0x2D8) -> Keys.breve
    getExtendedKeyCodeForChar(0x306) -> Keys.breve
    KeyEvent.VK_DEAD_CARON -> Keys.caron
    getExtendedKeyCodeForChar(0x2C7) -> Keys.caron
    getExtendedKeyCodeForChar(0x30C) -> Keys.caron
    KeyEvent.VK_DEAD_CEDILLA -> Keys.cedilla
    getExtendedKeyCodeForChar(0xB8) -> Keys.cedilla
    KeyEvent.VK_DEAD_CIRCUMFLEX -> Keys.circumflexAccent
    // The dead and non-dead circumflex constants both decode to circumflexAccent. Converting back
    // gives VK_CIRCUMFLEX.
    KeyEvent.VK_CIRCUMFLEX -> Keys.circumflexAccent
    KeyEvent.VK_COLON -> Keys.colon
    KeyEvent.VK_DEAD_DIAERESIS -> Keys.diaeresis
    getExtendedKeyCodeForChar(0xA8) -> Keys.diaeresis
    // Punctuation without a VK constant in this table is matched through its extended code. If
    // getExtendedKeyCodeForChar returns a VK value for one of these characters, the branch still
    // matches that value, as long as no earlier branch claimed it.
    getExtendedKeyCodeForChar('$'.code) -> Keys.dollarSign
    getExtendedKeyCodeForChar(0x20AB) -> Keys.dongSign
    KeyEvent.VK_DEAD_ABOVEDOT -> Keys.dotAbove
    getExtendedKeyCodeForChar(0x2D9) -> Keys.dotAbove
    getExtendedKeyCodeForChar(0x307) -> Keys.dotAbove
    getExtendedKeyCodeForChar(0x323) -> Keys.dotBelow
    KeyEvent.VK_DEAD_DOUBLEACUTE -> Keys.doubleAcuteAccent
    getExtendedKeyCodeForChar(0x2DD) -> Keys.doubleAcuteAccent
    getExtendedKeyCodeForChar(0x30B) -> Keys.doubleAcuteAccent
    getExtendedKeyCodeForChar('!'.code) -> Keys.exclamationMark
    // Shares graveAccent with VK_BACK_QUOTE above. Converting back always gives VK_BACK_QUOTE,
    // never the dead-key constant.
    KeyEvent.VK_DEAD_GRAVE -> Keys.graveAccent
    getExtendedKeyCodeForChar('>'.code) -> Keys.greaterSign
    getExtendedKeyCodeForChar(0x309) -> Keys.hookAbove
    getExtendedKeyCodeForChar(0xA1) -> Keys.invertedExclamationMark
    getForcedLowercaseAWTExtendedKeyCode(0xA1.toChar()) -> Keys.invertedExclamationMark
    getExtendedKeyCodeForChar(0xBF) -> Keys.invertedQuestionMark
    getExtendedKeyCodeForChar('{'.code) -> Keys.leftBrace
    getExtendedKeyCodeForChar('('.code) -> Keys.leftParenthesis
    KeyEvent.VK_LESS -> Keys.lessSign
    getExtendedKeyCodeForChar(0x201E) -> Keys.lowQuotationMark
    KeyEvent.VK_DEAD_MACRON -> Keys.macron
    getExtendedKeyCodeForChar(0xAF) -> Keys.macron
    getExtendedKeyCodeForChar(0xBA) -> Keys.masculineOrdinalIndicator
    KeyEvent.VK_NUMBER_SIGN -> Keys.numberSign
    KeyEvent.VK_DEAD_OGONEK -> Keys.ogonek
    getExtendedKeyCodeForChar(0x2DB) -> Keys.ogonek
    KeyEvent.VK_PLUS -> Keys.plus
    getExtendedKeyCodeForChar(0xA3) -> Keys.poundSign
    KeyEvent.VK_QUOTEDBL -> Keys.quotationMark
    getExtendedKeyCodeForChar(0x5BF) -> Keys.rafe
    getExtendedKeyCodeForChar('}'.code) -> Keys.rightBrace
    getExtendedKeyCodeForChar(')'.code) -> Keys.rightParenthesis
    KeyEvent.VK_DEAD_ABOVERING -> Keys.ringAbove
    getExtendedKeyCodeForChar(0x2DA) -> Keys.ringAbove
    getExtendedKeyCodeForChar(0x30A) -> Keys.ringAbove
    getExtendedKeyCodeForChar(0xA7) -> Keys.sectionSign
    getExtendedKeyCodeForChar(0xB2) -> Keys.superscriptTwo
    KeyEvent.VK_DEAD_TILDE -> Keys.tilde
    getExtendedKeyCodeForChar(0x7E) -> Keys.tilde
    KeyEvent.VK_UNDERSCORE -> Keys.underscore
    getExtendedKeyCodeForChar('|'.code) -> Keys.verticalLine
    KeyEvent.VK_CONVERT -> Keys.convert
    KeyEvent.VK_KANA -> Keys.kana
    KeyEvent.VK_KANJI -> Keys.kanji
    KeyEvent.VK_NONCONVERT -> Keys.nonConvert
    else -> {
        // An unmatched code logs this warning and returns null. KeyEvent.toKey then logs a second
        // warning and substitutes Keys.unknown, so one unknown key produces two log lines.
        SkikoKeys.logger.warn { "Unexpected key code from AWT: $this" }
        null
    }
}

/**
 * Returns the offset plus the exact code of the given char; for example, 0xF1 gives 0x10000F1. It
 * is used only as extra branch conditions in Int.toKey.
 */
private fun getForcedLowercaseAWTExtendedKeyCode(char: Char): Int =
    awtExtendedKeyCodeUnicodeOffset + char.code

/**
 * This is the reverse direction used to build AWT codes from elnovia keys. It is not an exact
 * inverse of Int.toKey. Several AWT codes map to one Key, and this picks a single code per Key,
 * usually the plain VK constant or the extended code of the spacing character rather than the
 * dead-key constant.
 */
internal fun Key.toAWTKeyCode(): Int = when (this) {
    // Maps unknown to the same VK_UNDEFINED that the else branch returns, but without logging a
    // warning.
    Keys.unknown -> KeyEvent.VK_UNDEFINED
    Keys.digit0 -> KeyEvent.VK_0
    Keys.digit1 -> KeyEvent.VK_1
    Keys.digit2 -> KeyEvent.VK_2
    Keys.digit3 -> KeyEvent.VK_3
    Keys.digit4 -> KeyEvent.VK_4
    Keys.digit5 -> KeyEvent.VK_5
    Keys.digit6 -> KeyEvent.VK_6
    Keys.digit7 -> KeyEvent.VK_7
    Keys.digit8 -> KeyEvent.VK_8
    Keys.digit9 -> KeyEvent.VK_9
    Keys.a -> KeyEvent.VK_A
    Keys.b -> KeyEvent.VK_B
    Keys.c -> KeyEvent.VK_C
    Keys.d -> KeyEvent.VK_D
    Keys.e -> KeyEvent.VK_E
    Keys.f -> KeyEvent.VK_F
    Keys.g -> KeyEvent.VK_G
    Keys.h -> KeyEvent.VK_H
    Keys.i -> KeyEvent.VK_I
    Keys.j -> KeyEvent.VK_J
    Keys.k -> KeyEvent.VK_K
    Keys.l -> KeyEvent.VK_L
    Keys.m -> KeyEvent.VK_M
    Keys.n -> KeyEvent.VK_N
    Keys.o -> KeyEvent.VK_O
    Keys.p -> KeyEvent.VK_P
    Keys.q -> KeyEvent.VK_Q
    Keys.r -> KeyEvent.VK_R
    Keys.s -> KeyEvent.VK_S
    Keys.t -> KeyEvent.VK_T
    Keys.u -> KeyEvent.VK_U
    Keys.v -> KeyEvent.VK_V
    Keys.w -> KeyEvent.VK_W
    Keys.x -> KeyEvent.VK_X
    Keys.y -> KeyEvent.VK_Y
    Keys.z -> KeyEvent.VK_Z
    Keys.space -> KeyEvent.VK_SPACE
    Keys.apostrophe -> KeyEvent.VK_QUOTE
    Keys.backslash -> KeyEvent.VK_BACK_SLASH
    Keys.comma -> KeyEvent.VK_COMMA
    // Not sure which one to use here... I would think that others should be pared down
    Keys.equalsSign -> KeyEvent.VK_EQUALS
    // Both equals Keys produce VK_EQUALS. No location is returned, so decoding VK_EQUALS again at
    // a non-numpad location gives equalsSign.
    Keys.numpadEqualsSign -> KeyEvent.VK_EQUALS
    Keys.graveAccent -> KeyEvent.VK_BACK_QUOTE
    Keys.leftBracket -> KeyEvent.VK_OPEN_BRACKET
    Keys.minus -> KeyEvent.VK_MINUS
    Keys.period -> KeyEvent.VK_PERIOD
    Keys.rightBracket -> KeyEvent.VK_CLOSE_BRACKET
    Keys.semicolon -> KeyEvent.VK_SEMICOLON
    Keys.slash -> KeyEvent.VK_SLASH
    Keys.backspace -> KeyEvent.VK_BACK_SPACE
    // Not sure which one to use here...
    Keys.`return` -> KeyEvent.VK_ENTER
    // Both enter Keys produce VK_ENTER. This matches the location split in Int.toKey only one way.
    Keys.numpadEnter -> KeyEvent.VK_ENTER
    Keys.escape -> KeyEvent.VK_ESCAPE
    Keys.tab -> KeyEvent.VK_TAB
    Keys.capsLock -> KeyEvent.VK_CAPS_LOCK
    Keys.f1 -> KeyEvent.VK_F1
    Keys.f2 -> KeyEvent.VK_F2
    Keys.f3 -> KeyEvent.VK_F3
    Keys.f4 -> KeyEvent.VK_F4
    Keys.f5 -> KeyEvent.VK_F5
    Keys.f6 -> KeyEvent.VK_F6
    Keys.f7 -> KeyEvent.VK_F7
    Keys.f8 -> KeyEvent.VK_F8
    Keys.f9 -> KeyEvent.VK_F9
    Keys.f10 -> KeyEvent.VK_F10
    Keys.f11 -> KeyEvent.VK_F11
    Keys.f12 -> KeyEvent.VK_F12
    Keys.f13 -> KeyEvent.VK_F13
    Keys.f14 -> KeyEvent.VK_F14
    Keys.f15 -> KeyEvent.VK_F15
    Keys.f16 -> KeyEvent.VK_F16
    Keys.f17 -> KeyEvent.VK_F17
    Keys.f18 -> KeyEvent.VK_F18
    Keys.f19 -> KeyEvent.VK_F19
    Keys.f20 -> KeyEvent.VK_F20
    Keys.f21 -> KeyEvent.VK_F21
    Keys.f22 -> KeyEvent.VK_F22
    Keys.f23 -> KeyEvent.VK_F23
    Keys.f24 -> KeyEvent.VK_F24
    Keys.printScreen -> KeyEvent.VK_PRINTSCREEN
    Keys.scrollLock -> KeyEvent.VK_SCROLL_LOCK
    Keys.pause -> KeyEvent.VK_PAUSE
    Keys.home -> KeyEvent.VK_HOME
    Keys.insert -> KeyEvent.VK_INSERT
    Keys.delete -> KeyEvent.VK_DELETE
    Keys.end -> KeyEvent.VK_END
    Keys.pageDown -> KeyEvent.VK_PAGE_DOWN
    Keys.pageUp -> KeyEvent.VK_PAGE_UP
    Keys.left -> KeyEvent.VK_LEFT
    Keys.right -> KeyEvent.VK_RIGHT
    Keys.up -> KeyEvent.VK_UP
    Keys.down -> KeyEvent.VK_DOWN
    // Keys.alt always becomes VK_ALT, including an alt that was decoded from VK_ALT_GRAPH on Mac.
    // Only Keys.altGraph produces VK_ALT_GRAPH.
    Keys.alt -> KeyEvent.VK_ALT
    Keys.altGraph -> KeyEvent.VK_ALT_GRAPH
    Keys.command -> KeyEvent.VK_META
    Keys.control -> KeyEvent.VK_CONTROL
    Keys.shift -> KeyEvent.VK_SHIFT
    Keys.windows -> KeyEvent.VK_WINDOWS
    Keys.menu -> KeyEvent.VK_CONTEXT_MENU
    Keys.numLock -> KeyEvent.VK_NUM_LOCK
    Keys.numpad0 -> KeyEvent.VK_NUMPAD0
    Keys.numpad1 -> KeyEvent.VK_NUMPAD1
    Keys.numpad2 -> KeyEvent.VK_NUMPAD2
    Keys.numpad3 -> KeyEvent.VK_NUMPAD3
    Keys.numpad4 -> KeyEvent.VK_NUMPAD4
    Keys.numpad5 -> KeyEvent.VK_NUMPAD5
    Keys.numpad6 -> KeyEvent.VK_NUMPAD6
    Keys.numpad7 -> KeyEvent.VK_NUMPAD7
    Keys.numpad8 -> KeyEvent.VK_NUMPAD8
    Keys.numpad9 -> KeyEvent.VK_NUMPAD9
    Keys.numpadAdd -> KeyEvent.VK_ADD
    Keys.numpadDivide -> KeyEvent.VK_DIVIDE
    Keys.numpadDecimal -> KeyEvent.VK_DECIMAL
    Keys.numpadSeparator -> KeyEvent.VK_SEPARATOR
    Keys.numpadMultiply -> KeyEvent.VK_MULTIPLY
    Keys.numpadSubtract -> KeyEvent.VK_SUBTRACT
    Keys.compose -> KeyEvent.VK_COMPOSE
    Keys.copy -> KeyEvent.VK_COPY
    Keys.paste -> KeyEvent.VK_PASTE
    Keys.cut -> KeyEvent.VK_CUT
    Keys.stop -> KeyEvent.VK_STOP
    // Accented letters go back through getExtendedKeyCodeForChar. This is the same call used by
    // their first branch in Int.toKey, so decoding the result returns the same Key. The
    // forced-lowercase variants are never produced in this direction.
    Keys.aAcute -> getExtendedKeyCodeForChar(0xE1)
    Keys.aBreve -> getExtendedKeyCodeForChar(0x103)
    Keys.aCircumflex -> getExtendedKeyCodeForChar(0xE2)
    Keys.ae -> getExtendedKeyCodeForChar(0xE6)
    Keys.aGrave -> getExtendedKeyCodeForChar(0xE0)
    Keys.aOgonek -> getExtendedKeyCodeForChar(0x105)
    Keys.aRing -> getExtendedKeyCodeForChar(0xE5)
    Keys.aUmlaut -> getExtendedKeyCodeForChar(0xE4)
    Keys.cAcute -> getExtendedKeyCodeForChar(0x107)
    Keys.cCaron -> getExtendedKeyCodeForChar(0x10D)
    Keys.cCedilla -> getExtendedKeyCodeForChar(0xE7)
    Keys.dStroke -> getExtendedKeyCodeForChar(0x111)
    Keys.eAcute -> getExtendedKeyCodeForChar(0xE9)
    Keys.eCaron -> getExtendedKeyCodeForChar(0x11B)
    Keys.eCircumflex -> getExtendedKeyCodeForChar(0xEA)
    Keys.eDiaeresis -> getExtendedKeyCodeForChar(0xEB)
    Keys.eDot -> getExtendedKeyCodeForChar(0x117)
    Keys.eGrave -> getExtendedKeyCodeForChar(0xE8)
    Keys.eng -> getExtendedKeyCodeForChar(0x14B)
    Keys.eOgonek -> getExtendedKeyCodeForChar(0x119)
    Keys.eth -> getExtendedKeyCodeForChar(0xF0)
    Keys.gBreve -> getExtendedKeyCodeForChar(0x11F)
    Keys.gDot -> getExtendedKeyCodeForChar(0x121)
    Keys.hStroke -> getExtendedKeyCodeForChar(0x127)
    Keys.iAcute -> getExtendedKeyCodeForChar(0xED)
    Keys.iCircumflex -> getExtendedKeyCodeForChar(0xEE)
    Keys.iDotless -> getExtendedKeyCodeForChar(0x131)
    Keys.iGrave -> getExtendedKeyCodeForChar(0xEC)
    Keys.iOgonek -> getExtendedKeyCodeForChar(0x12F)
    Keys.lCaron -> getExtendedKeyCodeForChar(0x13E)
    Keys.lStroke -> getExtendedKeyCodeForChar(0x142)
    Keys.nCaron -> getExtendedKeyCodeForChar(0x148)
    Keys.nTilde -> getExtendedKeyCodeForChar(0xF1)
    Keys.oAcute -> getExtendedKeyCodeForChar(0xF3)
    Keys.oCircumflex -> getExtendedKeyCodeForChar(0xF4)
    Keys.oDoubleAcute -> getExtendedKeyCodeForChar(0x151)
    Keys.oGrave -> getExtendedKeyCodeForChar(0xF2)
    Keys.oHorn -> getExtendedKeyCodeForChar(0x1A1)
    Keys.oUmlaut -> getExtendedKeyCodeForChar(0xF6)
    Keys.oStroke -> getExtendedKeyCodeForChar(0xF8)
    Keys.oTilde -> getExtendedKeyCodeForChar(0xF5)
    Keys.rCaron -> getExtendedKeyCodeForChar(0x159)
    Keys.sCaron -> getExtendedKeyCodeForChar(0x161)
    Keys.sCedilla -> getExtendedKeyCodeForChar(0x15F)
    Keys.schwa -> getExtendedKeyCodeForChar(0x259)
    Keys.sComma -> getExtendedKeyCodeForChar(0x219)
    Keys.sharpS -> getExtendedKeyCodeForChar(0xDF)
    Keys.tCaron -> getExtendedKeyCodeForChar(0x165)
    Keys.tComma -> getExtendedKeyCodeForChar(0x21B)
    Keys.thorn -> getExtendedKeyCodeForChar(0xFE)
    Keys.tStroke -> getExtendedKeyCodeForChar(0x167)
    Keys.uAcute -> getExtendedKeyCodeForChar(0xFA)
    Keys.uCircumflex -> getExtendedKeyCodeForChar(0xFB)
    Keys.uDoubleAcute -> getExtendedKeyCodeForChar(0x171)
    Keys.uGrave -> getExtendedKeyCodeForChar(0xF9)
    Keys.uHorn -> getExtendedKeyCodeForChar(0x1B0)
    Keys.uMacron -> getExtendedKeyCodeForChar(0x16B)
    Keys.uOgonek -> getExtendedKeyCodeForChar(0x173)
    Keys.uRing -> getExtendedKeyCodeForChar(0x16F)
    Keys.uUmlaut -> getExtendedKeyCodeForChar(0xFC)
    Keys.yAcute -> getExtendedKeyCodeForChar(0xFD)
    Keys.zCaron -> getExtendedKeyCodeForChar(0x17E)
    Keys.zDot -> getExtendedKeyCodeForChar(0x17C)
    // Produces the spacing-character code instead of VK_DEAD_ACUTE. Int.toKey has a matching
    // branch, so the result decodes back to acuteAccent.
    Keys.acuteAccent -> getExtendedKeyCodeForChar(0xB4)
    Keys.ampersand -> KeyEvent.VK_AMPERSAND
    Keys.asterisk -> KeyEvent.VK_ASTERISK
    Keys.at -> KeyEvent.VK_AT
    // For breve and the other multi-source marks, only the first character code listed in
    // Int.toKey is returned. The combining-character and dead-key variants are not produced.
    Keys.breve -> getExtendedKeyCodeForChar(0x2D8)
    Keys.caron -> getExtendedKeyCodeForChar(0x2C7)
    Keys.cedilla -> getExtendedKeyCodeForChar(0xB8)
    // Uses the non-dead VK_CIRCUMFLEX constant, even though decoding also accepts
    // VK_DEAD_CIRCUMFLEX.
    Keys.circumflexAccent -> KeyEvent.VK_CIRCUMFLEX
    Keys.colon -> KeyEvent.VK_COLON
    Keys.diaeresis -> getExtendedKeyCodeForChar(0xA8)
    Keys.dollarSign -> getExtendedKeyCodeForChar('$'.code)
    Keys.dongSign -> getExtendedKeyCodeForChar(0x20AB)
    Keys.dotAbove -> getExtendedKeyCodeForChar(0x2D9)
    Keys.dotBelow -> getExtendedKeyCodeForChar(0x323)
    Keys.doubleAcuteAccent -> getExtendedKeyCodeForChar(0x2DD)
    Keys.exclamationMark -> getExtendedKeyCodeForChar('!'.code)
    Keys.greaterSign -> getExtendedKeyCodeForChar('>'.code)
    Keys.hookAbove -> getExtendedKeyCodeForChar(0x309)
    Keys.invertedExclamationMark -> getExtendedKeyCodeForChar(0xA1)
    Keys.invertedQuestionMark -> getExtendedKeyCodeForChar(0xBF)
    Keys.leftBrace -> getExtendedKeyCodeForChar('{'.code)
    Keys.leftParenthesis -> getExtendedKeyCodeForChar('('.code)
    Keys.lessSign -> KeyEvent.VK_LESS
    Keys.lowQuotationMark -> getExtendedKeyCodeForChar(0x201E)
    Keys.macron -> getExtendedKeyCodeForChar(0xAF)
    Keys.masculineOrdinalIndicator -> getExtendedKeyCodeForChar(0xBA)
    // These symbols have their own VK constants, which are returned directly. Int.toKey matches
    // them through the same constants.
    Keys.numberSign -> KeyEvent.VK_NUMBER_SIGN
    Keys.ogonek -> getExtendedKeyCodeForChar(0x2DB)
    Keys.plus -> KeyEvent.VK_PLUS
    Keys.poundSign -> getExtendedKeyCodeForChar(0xA3)
    Keys.quotationMark -> KeyEvent.VK_QUOTEDBL
    Keys.rafe -> getExtendedKeyCodeForChar(0x5BF)
    Keys.rightBrace -> getExtendedKeyCodeForChar('}'.code)
    Keys.rightParenthesis -> getExtendedKeyCodeForChar(')'.code)
    Keys.ringAbove -> getExtendedKeyCodeForChar(0x2DA)
    Keys.sectionSign -> getExtendedKeyCodeForChar(0xA7)
    Keys.superscriptTwo -> getExtendedKeyCodeForChar(0xB2)
    Keys.tilde -> getExtendedKeyCodeForChar(0x7E)
    Keys.underscore -> KeyEvent.VK_UNDERSCORE
    Keys.verticalLine -> getExtendedKeyCodeForChar('|'.code)
    Keys.convert -> KeyEvent.VK_CONVERT
    Keys.kana -> KeyEvent.VK_KANA
    Keys.kanji -> KeyEvent.VK_KANJI
    Keys.nonConvert -> KeyEvent.VK_NONCONVERT
    else -> {
        // Any Key not listed above logs a warning and returns VK_UNDEFINED. Callers therefore
        // cannot tell it apart from Keys.unknown by the return value alone.
        SkikoKeys.logger.warn { "Unexpected Key while mapping to AWT virtual key code: $this" }
        KeyEvent.VK_UNDEFINED
    }
}
