/*
 * Models one step of user input, a keystroke or a mouse click plus the modifiers held with it, as
 * a serializable sealed type, and converts it to and from a compact lowercase text form. Each
 * subclass builds a display label and a keymap string from its modifiers and its key or button.
 * Parsing lives in the companion. The text is split on dashes and plus signs, and leading modifier
 * words are gathered into a set. The one remaining identifier is read as a mouse button if it
 * starts with "mouse", otherwise through a lowercase alias table and then by key name. Parse
 * failures come back as Result.failure values instead of escaping as exceptions.
 */
package elnovia.ui.events

import fleet.util.lowercaseLocaleAgnostic
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.extensions.ALT_GR
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.FN_GLOBE
import elnovia.windowManagement.extensions.HYPER
import elnovia.windowManagement.extensions.META
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.valueOf

/**
 * Represents a single user input: a keystroke or a mouse click.
 *
 * As keymap bindings support a multi-stroke user input, [Input] is just one user input step.
 *
 * @see [Keystroke], [MouseClick]
 */
@Serializable
sealed class Input {
  /**
   * Human-readable label for menus and hints. Both subclasses compute it once in a property
   * initializer, so it is fixed for the instance's lifetime.
   */
  abstract val presentableName: String
  /**
   * Modifier keys held during this step. ModifiersState.NONE means no modifiers, and in that case
   * the keymap form gets no prefix or dash.
   */
  abstract val modifiers: ModifiersState

  /**
   * Returns a bare user input for this step, without the consequent user input steps associated with the same action
   */
  abstract fun toKeymapRepresentation(): String

  /**
   * A key press. The key is serialized under the field name "keyCode" through KeySerializer. As a
   * data class it compares equal to any other Keystroke with the same key and modifiers.
   */
  @Serializable
  data class Keystroke(
    @SerialName("keyCode") @Serializable(with = KeySerializer::class) val key: Key,
    @Serializable(with = ModifiersStateSerializer::class) override val modifiers: ModifiersState,
  ) : Input() {
    /**
     * Plain concatenation with no separator added here, so any spacing or symbols between
     * modifiers and key must come from getPresentableText.
     */
    override val presentableName: String = modifiers.getPresentableText() + key.getPresentableName()
    /**
     * Builds the string that fromKeymapRepresentation reads back: the modifiers' own toString, a
     * dash, then the key identifier.
     */
    override fun toKeymapRepresentation(): String {
      // The dash is added only when some modifier is held. A bare key yields just its identifier,
      // with no leading dash for the parser to split off.
      val modifiersString = if (modifiers != ModifiersState.NONE) "$modifiers-" else ""
      // Lowercases the whole result, including the modifier part. Parsing lowercases again before
      // alias and modifier lookup, so case does not matter on those paths.
      return "$modifiersString${key.identifier}".lowercaseLocaleAgnostic()
    }

    /**
     * Makes string templates and logs show the keymap form. MouseClick does not override this, so
     * it keeps the data-class default toString.
     */
    override fun toString(): String = toKeymapRepresentation()
  }

  /**
   * A mouse button press with modifiers, serialized through MouseButtonSerializer.
   */
  @Serializable
  data class MouseClick(
    @Serializable(with = MouseButtonSerializer::class) val mouseButton: MouseButton,
    @Serializable(with = ModifiersStateSerializer::class) override val modifiers: ModifiersState,
  ) : Input() {
    /**
     * The label uses getName while the keymap form below uses getShortName, so the two strings can
     * name the button differently.
     */
    override val presentableName: String = modifiers.getPresentableText() + mouseButton.getName()
    /**
     * Same layout as Keystroke's form: the modifiers, a dash only if any are held, then the
     * button's short name, all lowercased.
     */
    override fun toKeymapRepresentation(): String {
      val modifiersString = if (modifiers != ModifiersState.NONE) "$modifiers-" else ""
      return "$modifiersString${mouseButton.getShortName()}".lowercaseLocaleAgnostic()
    }
  }

  /**
   * Holds the alias table and the parser that turns keymap text back into an Input.
   */
  companion object {
    // Lowercase aliases accepted in keymaps in addition to the key identifiers
    private val keyCodeAliases: HashMap<String, Key> = hashMapOf(
      "0" to Keys.digit0,
      "1" to Keys.digit1,
      "2" to Keys.digit2,
      "3" to Keys.digit3,
      "4" to Keys.digit4,
      "5" to Keys.digit5,
      "6" to Keys.digit6,
      "7" to Keys.digit7,
      "8" to Keys.digit8,
      "9" to Keys.digit9,
      " " to Keys.space,
      "spacebar" to Keys.space,
      "'" to Keys.apostrophe,
      "tick" to Keys.apostrophe,
      "singlequote" to Keys.apostrophe,
      "\\" to Keys.backslash,
      "," to Keys.comma,
      "=" to Keys.equalsSign,
      "equal" to Keys.equalsSign,
      "equals" to Keys.equalsSign,
      "`" to Keys.graveAccent,
      "grave" to Keys.graveAccent,
      "backtick" to Keys.graveAccent,
      "backquote" to Keys.graveAccent,
      "[" to Keys.leftBracket,
      "openbracket" to Keys.leftBracket,
      "openingbracket" to Keys.leftBracket,
      "-" to Keys.minus,
      "dash" to Keys.minus,
      "hyphen" to Keys.minus,
      "." to Keys.period,
      "dot" to Keys.period,
      "fullstop" to Keys.period,
      "]" to Keys.rightBracket,
      "closebracket" to Keys.rightBracket,
      "closingbracket" to Keys.rightBracket,
      ";" to Keys.semicolon,
      "/" to Keys.slash,
      "forwardslash" to Keys.slash,
      "back" to Keys.backspace,
      "enter" to Keys.`return`,
      "esc" to Keys.escape,
      "tabular" to Keys.tab,
      "tabulator" to Keys.tab,
      "capslock" to Keys.capsLock,
      "capitalslock" to Keys.capsLock,
      "\u2325" to Keys.alt,
      "option" to Keys.alt,
      "altgraph" to Keys.altGraph,
      "altgr" to Keys.altGraph,
      "\u2318" to Keys.command,
      "cmd" to Keys.command,
      "\u2303" to Keys.control,
      "ctrl" to Keys.control,
      "\u21e7" to Keys.shift,
      "logo" to Keys.windows,
      "os" to Keys.windows,
      "super" to Keys.windows,
      "win" to Keys.windows,
      "printscreen" to Keys.printScreen,
      "sysrq" to Keys.printScreen,
      "scrolllock" to Keys.scrollLock,
      "break" to Keys.pause,
      "pos1" to Keys.home,
      "pageup" to Keys.pageUp,
      "pagedown" to Keys.pageDown,
      "contextmenu" to Keys.menu,
      "numlock" to Keys.numLock,
      "numpadlock" to Keys.numLock,
      "numericlock" to Keys.numLock,
      "numpadadd" to Keys.numpadAdd,
      "numpadplus" to Keys.numpadAdd,
      "numpad+" to Keys.numpadAdd,
      "numpaddecimal" to Keys.numpadDecimal,
      "numpaddivide" to Keys.numpadDivide,
      "numpad/" to Keys.numpadDivide,
      "numpadslash" to Keys.numpadDivide,
      "numpadforwardslash" to Keys.numpadDivide,
      "numpadseparator" to Keys.numpadSeparator,
      "numpad." to Keys.numpadSeparator,
      "numpad," to Keys.numpadSeparator,
      "numpadpoint" to Keys.numpadSeparator,
      "numpadcomma" to Keys.numpadSeparator,
      "numpadenter" to Keys.numpadEnter,
      "numpadreturn" to Keys.numpadEnter,
      "numpadequalssign" to Keys.numpadEqualsSign,
      "numpad=" to Keys.numpadEqualsSign,
      "numpadequal" to Keys.numpadEqualsSign,
      "numpadequals" to Keys.numpadEqualsSign,
      "numpadmultiply" to Keys.numpadMultiply,
      "numpad*" to Keys.numpadMultiply,
      "numpadtimes" to Keys.numpadMultiply,
      "numpadasterisk" to Keys.numpadMultiply,
      "numpadsubtract" to Keys.numpadSubtract,
      "numpad-" to Keys.numpadSubtract,
      "numpadminus" to Keys.numpadSubtract,
      "numpadhyphen" to Keys.numpadSubtract,
      "numpaddash" to Keys.numpadSubtract,
      "navigateforward" to Keys.navigateForward,
      "next" to Keys.navigateForward,
      "navigatebackward" to Keys.navigateBackward,
      "prior" to Keys.navigateBackward,
      "browserback" to Keys.browserBack,
      "browserfavorites" to Keys.browserFavorites,
      "browserforward" to Keys.browserForward,
      "browserhome" to Keys.browserHome,
      "browserrefresh" to Keys.browserRefresh,
      "browsersearch" to Keys.browserSearch,
      "browserstop" to Keys.browserStop,
      "mediaselect" to Keys.mediaSelect,
      "mediastop" to Keys.mediaStop,
      "mycomputer" to Keys.myComputer,
      "nexttrack" to Keys.nextTrack,
      "playpause" to Keys.playPause,
      "prevtrack" to Keys.prevTrack,
      "volumedown" to Keys.volumeDown,
      "volumeup" to Keys.volumeUp,
      "\u00e1" to Keys.aAcute,
      "\u0103" to Keys.aBreve,
      "\u00e2" to Keys.aCircumflex,
      "\u00e6" to Keys.ae,
      "\u00e0" to Keys.aGrave,
      "\u0105" to Keys.aOgonek,
      "\u00e5" to Keys.aRing,
      "\u00e4" to Keys.aUmlaut,
      "\u0107" to Keys.cAcute,
      "\u010d" to Keys.cCaron,
      "\u00e7" to Keys.cCedilla,
      "\u0111" to Keys.dStroke,
      "\u00e9" to Keys.eAcute,
      "\u011b" to Keys.eCaron,
      "\u00ea" to Keys.eCircumflex,
      "\u00eb" to Keys.eDiaeresis,
      "\u0117" to Keys.eDot,
      "\u00e8" to Keys.eGrave,
      "\u014b" to Keys.eng,
      "\u0119" to Keys.eOgonek,
      "\u00f0" to Keys.eth,
      "\u011f" to Keys.gBreve,
      "\u0121" to Keys.gDot,
      "\u0127" to Keys.hStroke,
      "\u00ed" to Keys.iAcute,
      "\u00ee" to Keys.iCircumflex,
      "\u0131" to Keys.iDotless,
      "\u00ec" to Keys.iGrave,
      "\u012f" to Keys.iOgonek,
      "\u013e" to Keys.lCaron,
      "\u0142" to Keys.lStroke,
      "\u0148" to Keys.nCaron,
      "\u00f1" to Keys.nTilde,
      "\u00f3" to Keys.oAcute,
      "\u00f4" to Keys.oCircumflex,
      "\u0151" to Keys.oDoubleAcute,
      "\u00f2" to Keys.oGrave,
      "\u01a1" to Keys.oHorn,
      "\u00f6" to Keys.oUmlaut,
      "\u00f8" to Keys.oStroke,
      "\u00f5" to Keys.oTilde,
      "\u0159" to Keys.rCaron,
      "\u0161" to Keys.sCaron,
      "\u015f" to Keys.sCedilla,
      "\u0259" to Keys.schwa,
      "\u0219" to Keys.sComma,
      "\u00df" to Keys.sharpS,
      "eszett" to Keys.sharpS,
      "sharps" to Keys.sharpS,
      "\u0165" to Keys.tCaron,
      "\u021b" to Keys.tComma,
      "\u00fe" to Keys.thorn,
      "\u0167" to Keys.tStroke,
      "\u00fa" to Keys.uAcute,
      "\u00fb" to Keys.uCircumflex,
      "\u0171" to Keys.uDoubleAcute,
      "\u00f9" to Keys.uGrave,
      "\u01b0" to Keys.uHorn,
      "\u016b" to Keys.uMacron,
      "\u0173" to Keys.uOgonek,
      "\u016f" to Keys.uRing,
      "\u00fc" to Keys.uUmlaut,
      "\u00fd" to Keys.yAcute,
      "\u017e" to Keys.zCaron,
      "\u017c" to Keys.zDot,
      "acuteaccent" to Keys.acuteAccent,
      "\u00b4" to Keys.acuteAccent,
      "acute" to Keys.acuteAccent,
      "forwardtick" to Keys.acuteAccent,
      "forwardquote" to Keys.acuteAccent,
      "&" to Keys.ampersand,
      "*" to Keys.asterisk,
      "@" to Keys.at,
      "\u02d8" to Keys.breve,
      "\u0306" to Keys.breve,
      "\u02c7" to Keys.caron,
      "\u030c" to Keys.caron,
      "\u00b8" to Keys.cedilla,
      "circumflexaccent" to Keys.circumflexAccent,
      "^" to Keys.circumflexAccent,
      "circumflex" to Keys.circumflexAccent,
      "caret" to Keys.circumflexAccent,
      ":" to Keys.colon,
      "\u00a8" to Keys.diaeresis,
      "dollarsign" to Keys.dollarSign,
      "\$" to Keys.dollarSign,
      "dollar" to Keys.dollarSign,
      "\u20ab" to Keys.dongSign,
      "dotabove" to Keys.dotAbove,
      "\u02d9" to Keys.dotAbove,
      "\u0307" to Keys.dotAbove,
      "dotbelow" to Keys.dotBelow,
      "\u0323" to Keys.dotBelow,
      "doubleacuteaccent" to Keys.doubleAcuteAccent,
      "\u02dd" to Keys.doubleAcuteAccent,
      "\u030b" to Keys.doubleAcuteAccent,
      "doubleacute" to Keys.doubleAcuteAccent,
      "exclamationmark" to Keys.exclamationMark,
      "!" to Keys.exclamationMark,
      "exclamationpoint" to Keys.exclamationMark,
      "exclamationsign" to Keys.exclamationMark,
      "greatersign" to Keys.greaterSign,
      ">" to Keys.greaterSign,
      "greater" to Keys.greaterSign,
      "greaterthan" to Keys.greaterSign,
      "hookabove" to Keys.hookAbove,
      "\u0309" to Keys.hookAbove,
      "invertedexclamationmark" to Keys.invertedExclamationMark,
      "\u00a1" to Keys.invertedExclamationMark,
      "invertedexclamationpoint" to Keys.invertedExclamationMark,
      "invertedexclamationsign" to Keys.invertedExclamationMark,
      "invertedquestionmark" to Keys.invertedQuestionMark,
      "\u00bf" to Keys.invertedQuestionMark,
      "leftbrace" to Keys.leftBrace,
      "{" to Keys.leftBrace,
      "leftcurlybrace" to Keys.leftBrace,
      "leftcurlybracket" to Keys.leftBrace,
      "openbrace" to Keys.leftBrace,
      "opencurlybrace" to Keys.leftBrace,
      "opencurlybracket" to Keys.leftBrace,
      "openingbrace" to Keys.leftBrace,
      "openingcurlybrace" to Keys.leftBrace,
      "openingcurlybracket" to Keys.leftBrace,
      "leftparenthesis" to Keys.leftParenthesis,
      "(" to Keys.leftParenthesis,
      "leftparen" to Keys.leftParenthesis,
      "leftroundbracket" to Keys.leftParenthesis,
      "openparenthesis" to Keys.leftParenthesis,
      "openparen" to Keys.leftParenthesis,
      "openroundbracket" to Keys.leftParenthesis,
      "openingparenthesis" to Keys.leftParenthesis,
      "openingparen" to Keys.leftParenthesis,
      "openingroundbracket" to Keys.leftParenthesis,
      "lesssign" to Keys.lessSign,
      "<" to Keys.lessSign,
      "less" to Keys.lessSign,
      "lessthan" to Keys.lessSign,
      "lowquotationmark" to Keys.lowQuotationMark,
      "\u201e" to Keys.lowQuotationMark,
      "lowquote" to Keys.lowQuotationMark,
      "lowdoublequote" to Keys.lowQuotationMark,
      "\u00af" to Keys.macron,
      "masculineordinalindicator" to Keys.masculineOrdinalIndicator,
      "\u00ba" to Keys.masculineOrdinalIndicator,
      "numbersign" to Keys.numberSign,
      "#" to Keys.numberSign,
      "hash" to Keys.numberSign,
      "\u02db" to Keys.ogonek,
      "+" to Keys.plus,
      "poundsign" to Keys.poundSign,
      "\u00a3" to Keys.poundSign,
      "pound" to Keys.poundSign,
      "quotationmark" to Keys.quotationMark,
      "\"" to Keys.quotationMark,
      "quote" to Keys.quotationMark,
      "doublequote" to Keys.quotationMark,
      "\u05bf" to Keys.rafe,
      "}" to Keys.rightBrace,
      ")" to Keys.rightParenthesis,
      "ringabove" to Keys.ringAbove,
      "\u02da" to Keys.ringAbove,
      "\u030a" to Keys.ringAbove,
      "sectionsign" to Keys.sectionSign,
      "\u00a7" to Keys.sectionSign,
      "sectionsymbol" to Keys.sectionSign,
      "superscripttwo" to Keys.superscriptTwo,
      "\u00b2" to Keys.superscriptTwo,
      "superscript2" to Keys.superscriptTwo,
      "sectionmark" to Keys.sectionSign,
      "doubles" to Keys.sectionSign,
      "silcrow" to Keys.sectionSign,
      "section" to Keys.sectionSign,
      "~" to Keys.tilde,
      "_" to Keys.underscore,
      "verticalline" to Keys.verticalLine,
      "|" to Keys.verticalLine,
      "pipe" to Keys.verticalLine,
      "bar" to Keys.verticalLine,
    )

    /**
     * Wraps the receiver in a successful Result. The mouse branch of the parser uses it.
     */
    private fun Input.asSuccess(): Result<Input> = Result.success(this)

    /**
     * Accepts both '-' and '+' as separators, so "ctrl+a" and "ctrl-a" give the same list. Blank
     * pieces are dropped, so "ctrl--a" gives ["ctrl", "a"]. Because the separator characters never
     * survive the split, word aliases such as "dash" or "hyphen" are how those keys are reached
     * through the parser. Pieces are not trimmed; only pieces that are entirely blank are removed.
     */
    fun splitPresentationTextIntoIdentifiers(text: CharSequence): List<String> {
      return text.split('-', '+').filter { it.isNotBlank() }
    }

    /**
     * Parses one step such as "ctrl-shift-a" or "alt+mouse1". It returns a failure for no main
     * identifier, more than one main identifier, a malformed mouse number, or any exception thrown
     * while resolving the key.
     */
    fun fromKeymapRepresentation(text: String): Result<Input> {
      // The single non-modifier identifier. It stays null until the loop assigns it, and a second
      // assignment is rejected.
      var mainIdentifier: String? = null
      // A set, so a repeated modifier such as "ctrl-ctrl-a" is stored once. The linked variant
      // keeps the order in which modifiers first appear.
      val modifiers = LinkedHashSet<ModifierKey>()

      // Example: "Ctrl+Shift+F5" gives ["Ctrl", "Shift", "F5"]. The original case is kept here,
      // and each lookup decides for itself whether to lowercase.
      val identifiers = splitPresentationTextIntoIdentifiers(text)

      // Only the last identifier may be a key or mouse button named like a modifier
      for ((identifierIndex, identifierString) in identifiers.withIndex()) {
        // Case-insensitive, so "Ctrl", "CTRL" and "ctrl" all resolve to CONTROL.
        val resolvedModifier = identifierString.modifierFromKeymapRepresentation()
        // A modifier word counts as a modifier only when it is not the last piece. So "alt" alone,
        // or the "shift" in "ctrl-shift", becomes the main identifier and is later resolved as a
        // key.
        if (resolvedModifier != null && identifierIndex != identifiers.lastIndex) {
          // Modifiers can appear anywhere before the last piece. "a-ctrl-b" still reaches the
          // duplicate check below, because "a" already took the main slot.
          modifiers.add(resolvedModifier)
          continue
        }
        // Fires on the second non-modifier piece. For example, "a-b" fails here, and the message
        // points the user to spaces for multi-step chords.
        if (mainIdentifier != null) {
          return Result.failure(IllegalArgumentException(
            "More than one non-modifier key or mouse button found in a single user input: \"$text\" - Use spaces to separate Emacs-style chord steps"))
        }
        // The first non-modifier piece becomes the main identifier. Any later modifier words,
        // except in the last position, still go into the set.
        mainIdentifier = identifierString
      }

      // Built before the null check, but used only on the success paths below.
      val modifierKeys = ModifiersState(modifiers)
      // Reached only when the split produced nothing, as with "" or "-+", because the last piece
      // always becomes the main identifier otherwise.
      if (mainIdentifier == null) {
        // The original text is quoted in the message so the caller can see which binding failed.
        return Result.failure(IllegalArgumentException("No key or mouse button found in the input: \"$text\""))
      }

      // The prefix test is case-sensitive and runs on the text as written, so "Mouse1" skips this
      // branch and goes to key lookup.
      if (mainIdentifier.startsWith("mouse")) {
        // Drops the five characters of "mouse" and reads the rest as a number. For example,
        // "mouse12" gives 12, while "mouse" or "mousex" give null.
        val mouseButtonIndex = mainIdentifier.drop(5).toIntOrNull()
        // Only positive numbers are accepted. Zero, negatives and non-numbers fall through to the
        // failure below.
        if (mouseButtonIndex != null && mouseButtonIndex > 0) {
          // Button numbering starts at 1. Numbers 1 to 3 map to the named buttons, and higher
          // numbers are kept as Other.
          val button = when (mouseButtonIndex) {
            // "mouse1" means the left button.
            1 -> MouseButton.Left
            // "mouse2" means the right button.
            2 -> MouseButton.Right
            // "mouse3" means the middle button.
            3 -> MouseButton.Middle
            else -> MouseButton.Other(mouseButtonIndex.toByte())
          }
          // The modifiers gathered earlier apply to the click exactly as they would to a key.
          return MouseClick(button, modifierKeys).asSuccess()
        }
        // Covers a "mouse" prefix with a missing, non-numeric or non-positive suffix.
        return Result.failure(IllegalArgumentException("Cannot parse mouse button `$mainIdentifier`"))
      }

      // Copies the smart-cast non-null identifier into a val so the lambda below can capture it.
      val keyName: String = mainIdentifier
      // Any exception from the alias lookup, Key.valueOf or the Keystroke constructor becomes a
      // failed Result, which keeps the function's non-throwing contract.
      return runCatching {
        // The alias table is checked first with a lowercased name. Key.valueOf is the fallback and
        // receives the identifier exactly as written, not lowercased.
        val keyMatch = keyCodeAliases[keyName.lowercaseLocaleAgnostic()]
                       ?: Key.valueOf(keyName)
        // Pairs the resolved key with every modifier collected from the earlier pieces.
        Keystroke(keyMatch, modifierKeys)
      }
    }

    /**
     * Maps a keymap modifier identifier to its [ModifierKey], or null if it isn't a modifier.
     */
    private fun String.modifierFromKeymapRepresentation(): ModifierKey? {
      // Several spellings share one modifier. For example, "cmd", "win", "os", "logo", "super",
      // "windows" and "command" all map to COMMAND_WIN_SUPER. Some words here, such as "alt",
      // "meta", "fn" and "hyper", have no entry in the key alias table, so when they stand last
      // they reach Key.valueOf directly.
      return when (lowercaseLocaleAgnostic()) {
        "altgraph" -> ModifierKey.ALT_GR
        "altgr" -> ModifierKey.ALT_GR
        "cmd" -> ModifierKey.COMMAND_WIN_SUPER
        "control" -> ModifierKey.CONTROL
        "ctrl" -> ModifierKey.CONTROL
        "logo" -> ModifierKey.COMMAND_WIN_SUPER
        "os" -> ModifierKey.COMMAND_WIN_SUPER
        "super" -> ModifierKey.COMMAND_WIN_SUPER
        "option" -> ModifierKey.ALT_OPTION
        "alt" -> ModifierKey.ALT_OPTION
        "shift" -> ModifierKey.SHIFT
        "win" -> ModifierKey.COMMAND_WIN_SUPER
        "windows" -> ModifierKey.COMMAND_WIN_SUPER
        "command" -> ModifierKey.COMMAND_WIN_SUPER
        "meta" -> ModifierKey.META
        "function" -> ModifierKey.FN_GLOBE
        "fn" -> ModifierKey.FN_GLOBE
        "globe" -> ModifierKey.FN_GLOBE
        "hyper" -> ModifierKey.HYPER
        else -> null
      }
    }
  }
}
