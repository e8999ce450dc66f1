// Stand-in for the Vim engine's key handler: walks the key tree of the current mode and runs commands.
package com.maddyhome.idea.vim

import com.maddyhome.idea.vim.action.OperatorAction
import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.impl.state.toMappingMode
import com.maddyhome.idea.vim.key.CommandNode
import com.maddyhome.idea.vim.key.CommandPartNode
import com.maddyhome.idea.vim.key.LazyVimCommand
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.isSingleModeActive
import javax.swing.KeyStroke

/** Keys of the command being typed, and the tree node they reached. */
class CommandBuilder(private var root: CommandPartNode<LazyVimCommand>?) {
  val keys: MutableList<KeyStroke> = mutableListOf()
  var node: CommandPartNode<LazyVimCommand>? = root
  var count: Int = 0

  fun resetAll(root: CommandPartNode<LazyVimCommand>) {
    this.root = root
    node = root
    keys.clear()
    count = 0
  }
}

/** Keys taken by a mapping that is not complete yet. */
class MappingState {
  val keys: MutableList<KeyStroke> = mutableListOf()
  var isExecutingMap: Boolean = false

  fun resetMappingSequence() {
    keys.clear()
  }
}

class KeyHandlerState {
  val commandBuilder: CommandBuilder = CommandBuilder(null)
  val mappingState: MappingState = MappingState()

  /** The operator typed last, its key and count (0 for none), while it waits for its motion. */
  var pendingOperator: OperatorAction? = null
  var operatorKey: KeyStroke? = null
  var operatorCount: Int = 0

  /** The command typed last that reads the next key as its character (`f`, `q`, `@`), and its count. */
  var charCommand: EditorActionHandlerBase? = null
  var charCount: Int = 0

  /** Whether `"` was typed, so that the next key names the register of the command that follows. */
  var readingRegister: Boolean = false

  fun partialReset(mode: Mode) {
    mappingState.keys.clear()
    commandBuilder.resetAll(injector.keyGroup.getKeyRoot(mode.toMappingMode()))
  }
}

sealed interface KeyProcessResult {
  /** The key is bound to nothing in the current mode. */
  object Unknown : KeyProcessResult

  /** The key was taken; [execute] finishes its work (nothing when more keys are awaited). */
  class Executable(private val work: (VimEditor, ExecutionContext) -> Unit) : KeyProcessResult {
    fun execute(editor: VimEditor, context: ExecutionContext) = work(editor, context)
  }

  class AsyncKeyProcessBuilder(val state: KeyHandlerState)
}

/** Key sequences queued for replay (macros, `.`), each fed one stroke at a time. */
class KeyStack {
  private class Entry(val keys: List<KeyStroke>) {
    var index = 0
  }

  private val stack = ArrayDeque<Entry>()

  fun addKeys(keys: List<KeyStroke>) {
    stack.addFirst(Entry(keys))
  }

  fun hasStroke(): Boolean = stack.firstOrNull()?.let { it.index < it.keys.size } ?: false

  fun feedStroke(): KeyStroke {
    val e = stack.first()
    return e.keys[e.index++]
  }

  fun resetFirst() {
    stack.firstOrNull()?.index = 0
  }

  fun removeFirst() {
    stack.removeFirstOrNull()
  }
}

class KeyHandler private constructor() {
  val keyHandlerState: KeyHandlerState = KeyHandlerState()
  val keyStack: KeyStack = KeyStack()

  fun processKey(
    key: KeyStroke,
    editor: VimEditor,
    allowKeyMappings: Boolean,
    mappingCompleted: Boolean,
    builder: KeyProcessResult.AsyncKeyProcessBuilder,
  ): KeyProcessResult {
    val mode = injector.vimState.mode
    val result = process(key, builder.state)
    if (result !is KeyProcessResult.Executable || mode !is Mode.NORMAL || mode.isSingleModeActive()) return result
    // a caret put past the end of a line from outside (a click) is on the line's last character in Normal mode
    return KeyProcessResult.Executable { e, ctx -> Text.toLastChar(e); result.execute(e, ctx) }
  }

  private fun process(key: KeyStroke, state: KeyHandlerState): KeyProcessResult {
    val mode = injector.vimState.mode
    val cb = state.commandBuilder
    val node = cb.node ?: injector.keyGroup.getKeyRoot(mode.toMappingMode()).also { cb.node = it }
    val c = key.keyChar
    // a macro being recorded (`qa`) keeps each key typed
    if (injector.registerGroup.isRecording) injector.registerGroup.recordKeyStroke(key)
    val charCommand = state.charCommand
    if (charCommand != null) {
      // the key is the character the command waits for; Esc or a key without one cancels it
      val operator = state.pendingOperator
      val opCount = state.operatorCount.coerceAtLeast(1) * state.charCount.coerceAtLeast(1)
      val count = state.charCount
      state.charCommand = null
      state.pendingOperator = null
      state.partialReset(mode)
      cb.node = null
      if (key.keyCode == java.awt.event.KeyEvent.VK_ESCAPE || c == java.awt.event.KeyEvent.CHAR_UNDEFINED) return KeyProcessResult.Executable { _, _ -> }
      val argument = Argument.Character(c)
      return if (operator != null) KeyProcessResult.Executable { e, ctx ->
        operator.execute(e, ctx, OperatorArguments(true, opCount, mode), Argument.Motion(charCommand, argument))
      }
      else KeyProcessResult.Executable { e, ctx -> charCommand.execute(e, ctx, OperatorArguments(false, count, mode), argument) }
    }
    if (state.readingRegister) {
      // the key after `"` names the register; Esc or a key without a character names none
      state.readingRegister = false
      injector.registerGroup.selectedRegister =
        c.takeUnless { key.keyCode == java.awt.event.KeyEvent.VK_ESCAPE || c == java.awt.event.KeyEvent.CHAR_UNDEFINED }
      return KeyProcessResult.Executable { _, _ -> }
    }
    if (c == '"' && (mode is Mode.NORMAL || mode is Mode.VISUAL) && state.pendingOperator == null && cb.keys.isEmpty()) {
      state.readingRegister = true
      return KeyProcessResult.Executable { _, _ -> }
    }
    val counting = mode !is Mode.INSERT && mode !is Mode.REPLACE && mode !is Mode.CMD_LINE && cb.keys.isEmpty()
    if (counting && c in '0'..'9' && (c != '0' || cb.count > 0) && key.modifiers == 0) {
      cb.count = cb.count * 10 + (c - '0')
      return KeyProcessResult.Executable { _, _ -> }
    }
    val operator = state.pendingOperator
    // the operator's key typed again: the operator takes whole lines
    if (operator != null && key == state.operatorKey && cb.keys.isEmpty()) {
      val opCount = state.operatorCount.coerceAtLeast(1) * cb.count.coerceAtLeast(1)
      state.pendingOperator = null
      state.partialReset(mode)
      cb.node = null
      return KeyProcessResult.Executable { e, ctx -> operator.execute(e, ctx, OperatorArguments(false, opCount, mode)) }
    }
    val next = node[key]
    val count = cb.count
    return when (next) {
      is CommandNode -> {
        state.partialReset(mode)
        // the command may change the mode: the next key starts at the root of the mode it leaves
        cb.node = null
        val action = next.actionHolder.instance
        if (action is OperatorAction && operator == null) {
          // the operator waits for its motion, read in the tree of the operator-pending mode
          state.pendingOperator = action
          state.operatorKey = key
          state.operatorCount = count
          cb.node = injector.keyGroup.getKeyRoot(MappingMode.OP_PENDING)
          return KeyProcessResult.Executable { _, _ -> }
        }
        if (action.argumentType == Argument.Type.CHARACTER) {
          // the next key is read as the command's character (the operator, if any, still waits)
          state.charCommand = action
          state.charCount = count
          return KeyProcessResult.Executable { _, _ -> }
        }
        if (operator != null) {
          // no count typed at all stays none, so that `dG` goes to the last line
          val opCount = if (state.operatorCount == 0 && count == 0) 0 else state.operatorCount.coerceAtLeast(1) * count.coerceAtLeast(1)
          state.pendingOperator = null
          return KeyProcessResult.Executable { e, ctx ->
            operator.execute(e, ctx, OperatorArguments(true, opCount, mode), Argument.Motion(action))
          }
        }
        KeyProcessResult.Executable { e, ctx ->
          injector.actionExecutor.executeVimAction(e, action, ctx, OperatorArguments(false, count, mode))
        }
      }
      is CommandPartNode -> {
        cb.keys += key
        cb.node = next
        KeyProcessResult.Executable { _, _ -> }
      }
      null -> {
        // nothing typed before it: a command, a count or an operator that Esc would cancel
        val nothingPending = operator == null && cb.keys.isEmpty() && count == 0
        state.partialReset(mode)
        cb.node = null
        state.pendingOperator = null
        // Esc in Normal mode with nothing to cancel goes to the host's Esc (its Cancel: the editor's find bar closes)
        if (mode is Mode.NORMAL && nothingPending && key.keyCode == java.awt.event.KeyEvent.VK_ESCAPE && key.modifiers == 0) {
          KeyProcessResult.Executable { e, ctx -> injector.actionExecutor.executeEsc(e, ctx) }
        }
        else if ((mode is Mode.INSERT || mode is Mode.REPLACE) && key.modifiers == 0 && c != java.awt.event.KeyEvent.CHAR_UNDEFINED) {
          KeyProcessResult.Executable { e, ctx -> injector.changeGroup.type(e, ctx, c) }
        }
        else if (mode is Mode.CMD_LINE && key.modifiers == 0 && c != java.awt.event.KeyEvent.CHAR_UNDEFINED) {
          KeyProcessResult.Executable { _, _ -> injector.commandLine.getActiveCommandLine()?.handleKey(key) }
        }
        else KeyProcessResult.Unknown
      }
    }
  }

  fun handleKey(editor: VimEditor, key: KeyStroke, context: ExecutionContext, keyState: KeyHandlerState) {
    val result = processKey(key, editor, true, false, KeyProcessResult.AsyncKeyProcessBuilder(keyState))
    if (result is KeyProcessResult.Executable) result.execute(editor, context)
  }

  companion object {
    @JvmField
    val instance: KeyHandler = KeyHandler()

    @JvmStatic
    fun getInstance(): KeyHandler = instance
  }
}
