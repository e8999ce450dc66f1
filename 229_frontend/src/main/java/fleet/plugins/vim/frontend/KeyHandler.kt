/*
 * Turns editor keystrokes into Vim key notation and passes each one to the Vim engine through an
 * action. handleKey first forces the default mappings into the per-mode key trees. It then waits
 * until every task already submitted to the single vim thread has finished. A few insert-mode keys
 * are left for other handlers. Every other key is passed to the key-handler action with the editor
 * and keystroke stored in the action context.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.impl.state.VimStateMachineImpl
import com.maddyhome.idea.vim.key.addLeafs
import fleet.kernel.plugins.PluginScope
import java.util.concurrent.Executors
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.Input
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.extensions.isCharacterKey
import elnovia.windowManagement.extensions.isModifierKey
import elnovia.windowManagement.extensions.isWhitespaceKey

/**
 * Compared against the parser's notation of the key paired with the current mapping mode; a match
 * makes handleKey return CONTINUE instead of giving the key to Vim.
 */
private val mappingsToSkip: List<Pair<String, MappingMode>> = listOf(
  "<BS>" to MappingMode.INSERT,
  "<CR>" to MappingMode.INSERT,
  "<Tab>" to MappingMode.INSERT,
)

/**
 * A single daemon thread, so it never keeps the JVM alive and its tasks run one at a time in
 * submission order; handleKey relies on that order when it waits on an empty task.
 */
internal val vimThread = Executors.newSingleThreadExecutor {
  Thread(it, "Vim execution thread").also {
    it.priority = Thread.NORM_PRIORITY
    it.isDaemon = true
  }
}
/**
 * Runs once, on the first read of value, which handleKey forces through check. Each
 * defaultMappings entry yields one command object, which is shared as a leaf by all its key
 * sequences under every one of its modes. The value is always true, so the check only triggers
 * registration.
 */
private val mappingsInitialised = lazy {
  defaultMappings.forEach { (action, modes, keys) ->
    val keyStrokes = keys.map { injector.parser.parseKeys(it) }.toSet()
    modes.forEach { mode ->
      keyStrokes.forEach { keys ->
        addLeafs(FleetVimKeyGroup.getKeyRoot(mode), keys, FakeLazyVimCommand(keyStrokes, modes, action))
      }
    }
  }
  true
}

/**
 * vimKeyNotation must parse to exactly one keystroke, or single throws. Returns CONTINUE for
 * skipped keys and otherwise whatever performAction returns.
 */
fun HandlerScope.handleKey(pluginScope: PluginScope, vimKeyNotation: String, editor: VimEditor): Propagate {
  check(mappingsInitialised.value)
  // The commands of earlier keys run on the vim thread: this key waits for them, so it is read in
  // the mode they leave (the letters typed right after `i` are inserted).
  vimThread.submit {}.get()
  val keyStroke = injector.parser.parseKeys(vimKeyNotation).single()
  val state = injector.vimState
  // The key is rendered back through the parser, so the comparison uses the parser's own spelling
  // rather than the caller's.
  if (injector.parser.toKeyNotation(keyStroke) to
      VimStateMachineImpl.modeToMappingMode(state.mode) in mappingsToSkip
  ) {
    return Propagate.CONTINUE
  }
  val action = vimKeyHandlerAction()
  return performAction(
    actionContext.put(VimDataKeys.keyHandlerContext, VimKeyHandlerContext(editor, keyStroke, actionContext)),
    action
  )
}

/**
 * Builds a new action with the same fixed id on every call; KeyHandlerVimKeyHandlerActionClosure
 * supplies what it does.
 */
fun vimKeyHandlerAction(): Action {
  return buildAction(
    ActionId("fleet.plugins.vim/internal-vim-key-handler-action"),
    "Vim Key Handler Action",
    KeyHandlerVimKeyHandlerActionClosure
  )
}

/**
 * Returns null for a bare modifier key, or for an unnamed key with no code point. Modifier letters
 * come first in the fixed order C, A, D, S, joined by "-". The whole is wrapped in angle brackets
 * once a modifier or named key is present. For example, Alt+x with code point 'x' gives "<A-x>"
 * and plain x gives "x".
 */
fun vimNotationFor(keystroke: Input.Keystroke, codePoint: Int?): String? {
  return buildString {
    val key = keystroke.key
    val modifiers = keystroke.modifiers.modifierKeys
    // This return leaves vimNotationFor itself, discarding the builder.
    if (keystroke.key.isModifierKey()) return null
    var wrap = false
    val keysPressed = mutableListOf<String?>()
    if (modifiers.contains(ModifierKey.CONTROL)) {
      wrap = true
      keysPressed += "C"
    }
    if (modifiers.contains(ModifierKey.ALT_OPTION)) {
      wrap = true
      keysPressed += "A"
    }
    if (modifiers.contains(ModifierKey.COMMAND_WIN_SUPER)) {
      wrap = true
      keysPressed += "D"
    }
    // Shift is written only for keys that are neither characters nor whitespace, e.g. Shift+Up
    // gives "<S-Up>". For character keys only the code point is used.
    if (!key.isCharacterKey() && !key.isWhitespaceKey()) {
      wrap = true
      if (modifiers.contains(ModifierKey.SHIFT)) {
        keysPressed += "S"
      }
    }
    // Named keys are tested before the code point, so Space yields "<Space>" even when a code
    // point is supplied.
    val keyPressed: String? = when {
      key == Keys.backspace -> {
        wrap = true
        "BS"
      }

      key == Keys.tab -> {
        wrap = true
        "Tab"
      }

      key == Keys.`return` -> {
        wrap = true
        "CR"
      }

      key == Keys.escape -> {
        wrap = true
        "Esc"
      }

      key == Keys.space -> {
        wrap = true
        "Space"
      }

      key == Keys.delete -> {
        wrap = true
        "Del"
      }

      key == Keys.up -> {
        wrap = true
        "Up"
      }

      key == Keys.down -> {
        wrap = true
        "Down"
      }

      key == Keys.left -> {
        wrap = true
        "Left"
      }

      key == Keys.right -> {
        wrap = true
        "Right"
      }

      key == Keys.f1 -> {
        wrap = true
        "F1"
      }

      key == Keys.f2 -> {
        wrap = true
        "F2"
      }

      key == Keys.f3 -> {
        wrap = true
        "F3"
      }

      key == Keys.f4 -> {
        wrap = true
        "F4"
      }

      key == Keys.f5 -> {
        wrap = true
        "F5"
      }

      key == Keys.f6 -> {
        wrap = true
        "F6"
      }

      key == Keys.f7 -> {
        wrap = true
        "F7"
      }

      key == Keys.f8 -> {
        wrap = true
        "F8"
      }

      key == Keys.f9 -> {
        wrap = true
        "F9"
      }

      key == Keys.f10 -> {
        wrap = true
        "F10"
      }

      key == Keys.f11 -> {
        wrap = true
        "F11"
      }

      key == Keys.f12 -> {
        wrap = true
        "F12"
      }

      key == Keys.insert -> {
        wrap = true
        "Insert"
      }

      key == Keys.home -> {
        wrap = true
        "Home"
      }

      key == Keys.end -> {
        wrap = true
        "End"
      }

      key == Keys.pageUp -> {
        wrap = true
        "PageUp"
      }

      key == Keys.pageDown -> {
        wrap = true
        "PageDown"
      }

      key == Keys.numpad0 -> {
        wrap = true
        "k0"
      }

      key == Keys.numpad1 -> {
        wrap = true
        "k1"
      }

      key == Keys.numpad2 -> {
        wrap = true
        "k2"
      }

      key == Keys.numpad3 -> {
        wrap = true
        "k3"
      }

      key == Keys.numpad4 -> {
        wrap = true
        "k4"
      }

      key == Keys.numpad5 -> {
        wrap = true
        "k5"
      }

      key == Keys.numpad6 -> {
        wrap = true
        "k6"
      }

      key == Keys.numpad7 -> {
        wrap = true
        "k7"
      }

      key == Keys.numpad8 -> {
        wrap = true
        "k8"
      }

      key == Keys.numpad9 -> {
        wrap = true
        "k9"
      }

      codePoint != null -> {
        // Adding the offset turns a control code back into its letter, e.g. Ctrl+F sends 0x06, and
        // 0x06 + 64 = 0x46, which is 'F', giving "<C-F>".
        if (modifiers.contains(ModifierKey.CONTROL) && Character.isISOControl(codePoint)) {
          // the control code point is the same with and without Shift: Ctrl+Shift+F is "<C-S-F>", not Vim's "<C-F>"
          if (modifiers.contains(ModifierKey.SHIFT)) keysPressed += "S"
          Character.toString(codePoint + ASCII_CONTROL_CHARACTER_OFFSET)
        } else {
          Character.toString(codePoint)
        }
      }

      else -> return null
    }
    // Every key that reaches this point has a name.
    keysPressed += keyPressed
    append(keysPressed.joinToString("-"))
    // With no modifiers and no named key, the bare character is returned unwrapped.
    if (wrap) {
      insert(0, '<')
      append('>')
    }
  }
}

/**
 * Distance from an ASCII control code to its letter form, e.g. 0x01 + 64 is 'A'.
 */
private const val ASCII_CONTROL_CHARACTER_OFFSET = 64
