/*
 * Implements a document component for the editor that keeps the vim mode in step with the editor's
 * selections each time a change is committed. When any caret gains a selection outside visual or
 * select mode, the mode becomes character-wise visual. When all selections are gone in visual or
 * select mode, the mode returns to normal. After a switch, the mapping sequence and command
 * builder restart from the key root of the new mode, and the mode text is written to the status
 * bar field of the editor's vim component.
 */
package fleet.plugins.vim.frontend

import andel.editor.Caret
import andel.editor.DocumentComponent
import andel.text.textLineAtOffset
import com.jetbrains.rhizomedb.ChangeScope
import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.impl.state.toMappingMode
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.multiCaret
import fleet.plugins.vim.frontend.model.FleetVimState

/**
 * The two nullable strings hold status bar text; onCommit only writes modeStatusBarContent, via
 * the vim component found on the editor.
 */
interface VimEditorComponentEntity : EditorComponentEntity<DocumentComponent> {
  var modeStatusBarContent: String?

  var cmdStatusBarContent: String?


  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      override val order: Int
        get() = Int.MAX_VALUE - 1

      override fun transformCaret(caret: Caret): Caret {
        val stateMachine = injector.vimState
        if (injector.enabler.isEnabled && !isEndAllowed(stateMachine.mode)) {
          val executingAction = stateMachine.executingCommand?.action
          if (executingAction != null && getCouldEnterInsertMode(executingAction)) {
            return caret
          } else {
            return caret
          }
        }
        return caret
      }


      /***
       * Keeps the vim mode in line with the editor selections:
       * a selection switches to visual mode, losing it returns to normal mode
       */
      override fun onCommit() {
        // Commits made while the injector is executing a vim command are ignored, so only
        // selection changes from outside a command drive the mode switch below.
        if (injector.enabler.isEnabled.not()) return
        if ((injector as FleetVimInjector).isExecuting) return
        val stateMachine = injector.vimState
        val carets = editor.multiCaret.carets




        val existSelections = carets.any {
          it.hasSelection()
        }

        var modeChanged = false
        // A selection with the mode neither visual nor select enters character-wise visual; the
        // key state is reset against the key root of the new mode's mapping mode.
        if (existSelections && (stateMachine.mode is Mode.VISUAL || stateMachine.mode is Mode.SELECT).not()) {
          modeChanged = true
          (stateMachine as FleetVimState).mode = Mode.VISUAL(SelectionType.CHARACTER_WISE)
          val keyState = KeyHandler.getInstance().keyHandlerState
          keyState.mappingState.resetMappingSequence()
          keyState.commandBuilder.resetAll(FleetVimKeyGroup.getKeyRoot(stateMachine.mode.toMappingMode()))
        } else if (existSelections.not() && (stateMachine.mode is Mode.VISUAL || stateMachine.mode is Mode.SELECT)) {
          // todo very dirty hack to skip empty lines
          val text = editor.document.text
          // Normal mode is restored only if at least one caret's line has text; for example, one
          // caret on an empty line keeps the visual mode even without a selection.
          if (carets.any { text.view().textLineAtOffset(it.offset.toInt()).isNotEmpty() }) {
            modeChanged = true
            (stateMachine as FleetVimState).mode = Mode.NORMAL()
            val keyState = KeyHandler.getInstance().keyHandlerState
            keyState.mappingState.resetMappingSequence()
            keyState.commandBuilder.resetAll(FleetVimKeyGroup.getKeyRoot(stateMachine.mode.toMappingMode()))
          }
        }

        // Both switch branches end here: the status bar gets the new mode string, then the key
        // handler state is partially reset for that mode and its command builder restarted once
        // more.
        if (modeChanged) {
          this@VimEditorComponentEntity.editor.getFleetVimComponent()?.modeStatusBarContent = stateMachine.mode.toWidgetString()
          val keyHandlerState = KeyHandler.getInstance().keyHandlerState
          keyHandlerState.partialReset(stateMachine.mode)
          keyHandlerState.commandBuilder.resetAll(FleetVimKeyGroup.getKeyRoot(stateMachine.mode.toMappingMode()))
        }
      }
    }
  }
}
