/*
 * Connects the Vim engine to the editor through mode labels, option listeners, keyboard
 * interception and offset conversions. interceptInput turns a pressed keystroke, a single-key
 * keymap chord or an unmapped keystroke into Vim key notation and passes it to handleKey. It does
 * nothing while Vim is disabled or when the action context carries InvokedFromVimDataKey. The
 * offset helpers map char offsets to Vim positions whose columns count graphemes.
 */
package fleet.plugins.vim.frontend

import andel.text.Text
import andel.text.textLineAtOffset
import andel.text.textLines

import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.api.BufferPosition
import com.maddyhome.idea.vim.api.Options
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimInjector
import com.maddyhome.idea.vim.api.VimVisualPosition
import com.maddyhome.idea.vim.api.globalOptions
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.common.Graphemes
import com.maddyhome.idea.vim.common.TextRange
import com.maddyhome.idea.vim.helper.EngineStringHelper
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType

import fleet.compose.foundation.input.InputEvent
import fleet.frontend.editor.multiCaret
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.vim.frontend.keyboard.decodeModifiers
import fleet.plugins.vim.frontend.model.FleetVimState

import java.awt.event.KeyEvent

import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.model.UniqueDataKey
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.Input
import elnovia.windowManagement.extensions.codePoint
import elnovia.windowManagement.extensions.isModifierKey
import elnovia.windowManagement.extensions.key
import elnovia.windowManagement.extensions.keyboardInputOriginalEvent
import elnovia.windowManagement.extensions.windowKeyboardInputState
import elnovia.windowManagement.api.ElementState

/**
 * Switches to visual mode when any caret already has a selection. It keeps the current visual
 * selection type, or uses character-wise otherwise, and then shows the resulting mode.
 */
internal fun VimEditorComponentEntity.initialize() {
  val vimState = injector.vimState
  // enter visual mode when any caret already has a selection
  if (editor.multiCaret.carets.any { it.hasSelection() }) {
    (vimState as FleetVimState).mode = Mode.VISUAL((vimState.mode as? Mode.VISUAL)?.selectionType ?: SelectionType.CHARACTER_WISE)
  }
  modeStatusBarContent = vimState.mode.toWidgetString()
}

fun Mode.toWidgetString() = when (this) {
  is Mode.NORMAL -> "NORMAL"
  Mode.INSERT -> "INSERT"
  is Mode.VISUAL -> when (selectionType) {
    SelectionType.CHARACTER_WISE -> "VISUAL"
    SelectionType.LINE_WISE -> "V-LINE"
    SelectionType.BLOCK_WISE -> "V-BLOCK"
  }
  is Mode.SELECT -> when (selectionType) {
    SelectionType.CHARACTER_WISE -> "SELECT"
    SelectionType.LINE_WISE -> "S-LINE"
    SelectionType.BLOCK_WISE -> "S-BLOCK"
  }
  Mode.REPLACE -> "REPLACE"
  is Mode.CMD_LINE -> "COMMAND"
  is Mode.OP_PENDING -> "OP-PENDING"
}

fun vimPluginScope(): PluginScope = findPluginScope(VimPlugin)
/**
 * Registers listeners that copy the global showmode and showcmd values into the UI state each time
 * those options change.
 */
internal fun initializeOptions() {
  injector.optionGroup.addGlobalOptionChangeListener(Options.showmode) {
    injector.fleet().vimState.showModeUI = injector.globalOptions().showmode
  }
  injector.optionGroup.addGlobalOptionChangeListener(Options.showcmd) {
    injector.fleet().vimState.showCmdUI = injector.globalOptions().showcmd
  }
}

fun HandlerScope.interceptInput(inputEvent: InputEvent, editor: VimEditor): Propagate {
  // Input is left alone while Vim is disabled or when the action was invoked from Vim; both cases
  // return CONTINUE.
  if(injector.enabler.isEnabled && !actionContext.comesFromVim) {
    val vimKeyStr = when (inputEvent) {
      is InputEvent.RawKeyboardInput -> {
        val keyboardInputEvent = inputEvent.keyboardInputEvent
        // Only key presses are translated; releases and modifier-only keys yield null and
        // propagate.
        if (keyboardInputEvent.windowKeyboardInputState == ElementState.Pressed) {
          val key = keyboardInputEvent.key
          val isModifier = isModifierKey(key)
          (keyboardInputEvent.keyboardInputOriginalEvent as? KeyEvent)?.let {
            if (!isModifier) {
              val modifiers = decodeModifiers(it)
              val codepoint = keyboardInputEvent.codePoint
              val inputKeyToUse = Input.Keystroke(key, modifiers)
              inputEvent.keyboardInputEvent.key
              vimNotationFor(inputKeyToUse, codepoint)
            } else {
              null
            }
          }
        } else {
          null
        }
      }
      is InputEvent.KeymapChord -> {
        // A chord is translated only when it holds exactly one keystroke.
        inputEvent.chord.inputs
          .takeIf { it.size == 1 }
          ?.single()
          ?.let { it as? Input.Keystroke}
          ?.let {
            vimNotationFor(it, inputEvent.codePoint)
          }
      }
      is InputEvent.UnmappedInput -> {
        (inputEvent.input as? Input.Keystroke)
          ?.let {
            vimNotationFor(it, inputEvent.codePoint)
          }
      }
      else -> {
        null
      }
    }
    // The inner return exits with handleKey's result; CONTINUE applies only when no notation was
    // produced.
    return vimKeyStr?.let {
      return handleKey(this@interceptInput, vimPluginScope(), it, editor)
    } ?: Propagate.CONTINUE
  }
  return Propagate.CONTINUE
}

val ActionContext.comesFromVim
  get() = this[InvokedFromVimDataKey] != null

val InvokedFromVimDataKey = elnovia.model.UniqueDataKey<Unit>("vim/invoked-from-vim")
fun updateCmdStatusBarContent() {
  val keyHandlerState = KeyHandler.getInstance().keyHandlerState
  // Shows the pending command-builder keys followed by the mapping keys, or sets null when both
  // lists are empty.
  val string = (keyHandlerState.commandBuilder.keys + keyHandlerState.mappingState.keys)
    .takeIf { it.isNotEmpty() }
    ?.let { EngineStringHelper.toPrintableCharacters(it) }
  injector.fleet().vimState.unhandledKeysUI = string
}

/**
 * The column is the grapheme count from the line start to the offset. For example, offset 7 on a
 * line starting at char 4 counts the graphemes in the line's chars 0 until 3.
 */
fun Long.offsetToBufferPosition(text: Text)  =
  text.view().textLineAtOffset(this.toInt())
    .let { BufferPosition(it.lineNumber.toInt(), it.asCharSequence().graphemeCount(0, (this-it.fromChar).toInt())) }

fun Long.offsetToVisualPosition(text: Text)  =
  text.view().textLines().offsetToColumnPosition(this)
    .let { VimVisualPosition(it.line.toInt(), it.column.toInt()) }

fun TextRange.toFleetTextRanges() =
  startOffsets.mapIndexed { index, startOffset -> andel.text.TextRange(startOffset, endOffsets[index]) }

/**
 * level starts at count; each inc raises it and each dec lowers it, except an inc at the first
 * position. offset moves by step per index and is returned when level reaches zero. For "(a))"
 * with start 0 and step 1, the first '(' is skipped, ')' at index 2 brings level to 0, and 2 is
 * returned.
 */
fun CharSequence.findMatchingPair(start: Int, inc: Char, dec: Char, step: Int, count: Int = 1): Int? {
  var level = count
  var offset = start
  indices.forEach {
    if (this[it] != inc || offset != start) {
      if (this[it] == inc) {
        level++
      } else if (this[it] == dec) {
        level--
      }
    }

    if (level == 0) {
      return offset
    }
    offset += step

  }
  return null
}

/*
 * Unimplemented Function
 */
fun TODOUNIT() = Unit
fun TODOINT() = TODOUNIT().let { 0 }
fun TODOBOOL() = TODOUNIT().let { false }
fun TODOSTRING() = TODOUNIT().let { "" }

private fun CharSequence.graphemeCount() = graphemeCount(0, length)

/**
 * Counts graphemes in start until end by stepping Graphemes.next, stopping early if it returns
 * null.
 */
fun CharSequence.graphemeCount(start: Int, end: Int): Int {
  var count = 0
  var current = start
  while (current < end) {
    current = Graphemes.next(this, current) ?: break
    count++
  }
  return count
}

private fun CharSequence.graphemeOffset(n: Long) = graphemeOffset(n.toInt())
/**
 * Returns the char offset after n graphemes from index 0, or the last offset reached if the text
 * ends first; n <= 0 gives 0.
 */
fun CharSequence.graphemeOffset(n: Int): Int {
  var current = 0
  for (count in 0 until n) {
    current = Graphemes.next(this, current) ?: break
  }
  return current
}

/**
 * Casts to FleetVimInjector and throws ClassCastException for any other injector.
 */
fun VimInjector.fleet() = this as FleetVimInjector
