/*
 * Bridges the Vim engine and the editor: it converts incoming keyboard input into Vim key notation
 * for handleKey, and keeps the status bar mode text and the showmode, showcmd and unhandled-key UI
 * fields in step with engine state. It also converts between character offsets and grapheme-based
 * buffer positions. Most functions reach shared engine state through the global injector, and
 * fleet() assumes that injector is a FleetVimInjector.
 */
package fleet.plugins.vim.frontend

import andel.text.Text
import andel.text.textLineAtOffset
import andel.text.textLines

import com.jetbrains.rhizomedb.EntityBuilder
import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.api.BufferPosition
import com.maddyhome.idea.vim.api.Options
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimInjector
import com.maddyhome.idea.vim.api.VimVisualPosition
import com.maddyhome.idea.vim.api.globalOptions
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.common.Graphemes
import com.maddyhome.idea.vim.helper.EngineStringHelper
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType

import fleet.common.document.EditorEntity
import fleet.compose.foundation.input.InputEvent
import fleet.frontend.editor.multiCaret
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.vim.frontend.keyboard.decodeModifiers
import fleet.plugins.vim.frontend.model.FleetVimState

import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.model.UniqueDataKey
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.Input
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.extensions.codePoint
import elnovia.windowManagement.extensions.isModifierKey
import elnovia.windowManagement.extensions.key
import elnovia.windowManagement.extensions.keyboardInputOriginalEvent
import elnovia.windowManagement.extensions.windowKeyboardInputState

/**
 * Any caret with a selection forces the shared Vim state into VISUAL mode before the status text
 * is computed, so the widget shows the mode that matches the editor. A VISUAL mode already in
 * effect keeps its selection type, and any other mode becomes character-wise.
 */
internal fun EntityBuilder.Target<VimEditorComponentEntity>.initialize(editor: EditorEntity) {
  val vimState: VimStateMachine = injector.vimState
  if (editor.multiCaret.carets.any { it.hasSelection() }) {
    // The cast assumes the injector's state machine is a FleetVimState, because only that class
    // exposes a settable mode here.
    val newMode = (vimState.mode as? Mode.VISUAL)?.selectionType ?: SelectionType.CHARACTER_WISE
    (vimState as FleetVimState).mode = Mode.VISUAL(newMode)
  }
  set(VimEditorComponentEntity.modeStatusBarContentAttr, vimState.mode.toWidgetString())
}

/**
 * Builds the mode label for the status bar widget; the when is exhaustive, so a new Mode subtype
 * will not compile until it gets a label here.
 */
fun Mode.toWidgetString(): String {
  return when(this) {
    is Mode.NORMAL -> "NORMAL"
    Mode.INSERT -> "INSERT"
    is Mode.VISUAL -> when (this.selectionType) {
      SelectionType.CHARACTER_WISE -> "VISUAL"
      SelectionType.LINE_WISE -> "V-LINE"
      SelectionType.BLOCK_WISE -> "V-BLOCK"
    }
    is Mode.SELECT -> when (this.selectionType) {
      SelectionType.CHARACTER_WISE -> "SELECT"
      SelectionType.LINE_WISE -> "S-LINE"
      SelectionType.BLOCK_WISE -> "S-BLOCK"
    }
    Mode.REPLACE -> "REPLACE"
    is Mode.CMD_LINE -> "COMMAND"
    is Mode.OP_PENDING -> "OP-PENDING"
  }
}

fun vimPluginScope(): PluginScope = findPluginScope(VimPlugin)

/**
 * The listeners only copy a value when the option changes, so whatever values showModeUI and
 * showCmdUI hold before any change stay in effect until then.
 */
internal fun initializeOptions() {
  // showmode
  injector.optionGroup.addGlobalOptionChangeListener(Options.showmode) {
    injector.fleet().vimState.showModeUI = injector.globalOptions().showmode
  }

  // showcmd
  injector.optionGroup.addGlobalOptionChangeListener(Options.showcmd) {
    injector.fleet().vimState.showCmdUI = injector.globalOptions().showcmd
  }
}

fun HandlerScope.interceptInput(
  inputEvent: InputEvent,
  editor: VimEditor,
): Propagate {
  // Input passes straight through when the plugin is disabled, or when the action context carries
  // InvokedFromVimDataKey, so actions that Vim dispatches itself are not fed back into it.
  return if (injector.enabler.isEnabled() && !actionContext.comesFromVim) {
    val vimKeyNotation = when (inputEvent) {
      is InputEvent.RawKeyboardInput -> {
        val keyboardInputEvent = inputEvent.keyboardInputEvent
        val isPressed =
          keyboardInputEvent.windowKeyboardInputState == ElementState.Pressed
        // Only key presses produce notation, so a release never counts as a second keystroke.
        if (isPressed) {
          val isModifier = keyboardInputEvent.key.isModifierKey
          val event = keyboardInputEvent.keyboardInputOriginalEvent as? java.awt.event.KeyEvent
          // Bare modifier keys and events without an AWT KeyEvent produce no keystroke; the
          // modifier state is instead read from the AWT event and attached to the next real key.
          if (!isModifier && event != null) {
            val modifiersState = event.decodeModifiers()
            Input.Keystroke(
              inputEvent.keyboardInputEvent.key,
              modifiersState
            ).vimNotationFor(keyboardInputEvent.codePoint)
          }
          else {
            null
          }
        }
        else {
          null
        }
      }
      is InputEvent.KeymapChord -> {
        // Only single-input chords map to one Vim keystroke; multi-input chords are left to the
        // normal keymap.
        if (inputEvent.chord.inputs.size == 1) {
          (inputEvent.chord.inputs.single() as? Input.Keystroke)?.vimNotationFor(inputEvent.codePoint)
        }
        else {
          null
        }
      }
      is InputEvent.UnmappedInput -> {
        (inputEvent.input as? Input.Keystroke)?.vimNotationFor(inputEvent.codePoint)
      }
      else -> null
    }

    // The Propagate result comes from handleKey, so whether the event continues depends on Vim;
    // input that cannot be expressed as notation always continues.
    if (vimKeyNotation != null) {
      handleKey(
        pluginScope = vimPluginScope(),
        vimKeyNotation = vimKeyNotation,
        editor = editor
      )
    }
    else {
      Propagate.CONTINUE
    }
  }
  else {
    Propagate.CONTINUE
  }
}

val InvokedFromVimDataKey = UniqueDataKey<Unit>("vim/invoked-from-vim")

val ActionContext.comesFromVim: Boolean
  get() = get(InvokedFromVimDataKey) != null

// Shows the keys typed so far that are not yet handled
fun updateCmdStatusBarContent() {
  val state = KeyHandler.getInstance().keyHandlerState

  // Pending command keys come before keys still waiting on a mapping, and the status bar shows
  // them in that order.
  val strokes = state.commandBuilder.keys + state.mappingState.keys
  val stringToShow =
    strokes.takeIf { it.isNotEmpty() } ?.let { EngineStringHelper.toPrintableCharacters(it) }

  injector.fleet().vimState.unhandledKeysUI = stringToShow
}


fun Long.offsetToBufferPosition(text: Text): BufferPosition {
  val line = text.view().textLineAtOffset(toInt())
  // The column counts graphemes, not chars, from the line start up to the offset; for example, an
  // offset 2 chars past the line start that falls after one surrogate pair gives column 1.
  val idx = line.asCharSequence().graphemeCount(0, (this - line.fromChar).toInt())
  return BufferPosition(line.lineNumber.toInt(), idx)
}

fun Long.offsetToVisualPosition(text: Text): VimVisualPosition {
  val linePos = text.view().textLines().offsetToColumnPosition(this)
  return VimVisualPosition(linePos.line.toInt(), linePos.column.toInt())
}

/**
 * Start and end offsets are paired by index, so endOffsets needs at least as many entries as
 * startOffsets, otherwise indexing fails.
 */
fun com.maddyhome.idea.vim.common.TextRange.toFleetTextRanges() =
  startOffsets.asSequence().mapIndexed { index, startOffset ->
    andel.text.TextRange(startOffset, endOffsets[index])
  }.toList()

internal fun CharSequence.findMatchingPair(
  start: Int,
  inc: Char,
  dec: Char,
  step: Int,
  count: Int = 1
): Int? {
  var i = count
  var offset = start
  for (j in 0 until length) {
    if ((get(j) != inc || offset != start)) {
      if (get(j) == inc) i++
      else if (get(j) == dec) i--
    }

    // The balance i starts at count, and the offset is returned once it reaches zero; if the loop
    // ends first, the result is null.
    if (i == 0) return offset

    offset += step
  }
  return null
}

internal fun TODOUNIT() {}

internal fun TODOINT() = TODOUNIT().let { 0 }
internal fun TODOBOOL() = TODOUNIT().let { false }
internal fun TODOSTRING() = TODOUNIT().let { "" }

internal fun CharSequence.graphemeCount() = graphemeCount(0, length)

fun CharSequence.graphemeCount(start: Int, end: Int): Int {
  var i = start
  var count = 0
  while (i < end) {
    // Jumping by whole graphemes means one that straddles end is still counted, and counting stops
    // early when Graphemes.next finds no further grapheme.
    i = Graphemes.next(this, i) ?: return count
    count++
  }
  return count
}

internal fun CharSequence.graphemeOffset(n: Long) = graphemeOffset(n.toInt())

/**
 * Returns the char offset after n graphemes; if the text has fewer than n, it stops at the last
 * offset reached, so n = 0 gives 0.
 */
fun CharSequence.graphemeOffset(n: Int): Int {
  var offset = 0
  for (i in 0 until n) {
    offset = Graphemes.next(this, offset) ?: return offset
  }
  return offset
}

/**
 * Casting with as throws ClassCastException if the running injector is not a FleetVimInjector.
 */
fun VimInjector.fleet() = this@fleet as FleetVimInjector
