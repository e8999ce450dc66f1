/*
 * Attaches Vim behaviour to an editor as a database entity that holds the mode and command status
 * bar text as optional strings. Its document component does two jobs. It moves carets back from
 * past the end of a line when the Vim mode forbids that. On each commit it brings the Vim mode
 * into line with the editor's selections, then writes the new mode text through the change scope
 * and resets the key handler. Both paths read the global injector state and do nothing while the
 * Vim enabler reports disabled.
 */
package fleet.plugins.vim.frontend

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.DocumentComponent
import andel.text.textLineAtOffset
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.impl.state.toMappingMode
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType
import fleet.common.document.documentFileEntity
import fleet.common.document.isScratch
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.multiCaret
import fleet.plugins.vim.frontend.model.FleetVimState
import kotlinx.serialization.builtins.serializer

data class VimEditorComponentEntity(
  override val eid: EID,
) : EditorComponentEntity<DocumentComponent> {
  companion object : EntityType<VimEditorComponentEntity>(VimEditorComponentEntity::class, ::VimEditorComponentEntity, EditorComponentEntity) {
    /**
     * The JVM name is needed because this getter and the getter of ModeStatusBarContentAttr would
     * otherwise both compile to getModeStatusBarContentAttr.
     */
    @get:JvmName("getModeStatusBarContentAttribute") val modeStatusBarContentAttr get() = ModeStatusBarContentAttr
    /**
     * Both attributes are optional, so the delegated properties below read null until a value is
     * set.
     */
    val ModeStatusBarContentAttr = optionalValue("modeStatusBarContent", String.serializer())
    val CmdStatusBarContentAttr = optionalValue("cmdStatusBarContent", String.serializer())
  }

  val modeStatusBarContent: String? by ModeStatusBarContentAttr
  val cmdStatusBarContent: String? by CmdStatusBarContentAttr

  override fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    // One less than Int.MAX_VALUE, so only a component with order Int.MAX_VALUE can rank above
    // this one.
    override val order: Int get() = Int.MAX_VALUE - 1

    // Outside the modes that allow it, a caret put past the end of its line (a click there) goes onto
    // the line's last character, unless the command running may enter insert mode; only in an editor of a
    // file or a scratch, which Vim drives (a text input's editor, as the commit message's, takes its keys without Vim).
    override fun transformCaret(caret: Caret): Caret {
      val stateMachine = injector.vimState

      val enabled = injector.enabler.isEnabled()

      return if (!enabled) {
        caret
      }
      else {
        if (enabled && !stateMachine.mode.isEndAllowed() && editor.document.let { it.documentFileEntity != null || it.isScratch }) {
          val cmd = stateMachine.executingCommand
          // A null command or a null action counts as false, so the caret is only spared for a
          // known insert-capable action such as the one for appending after line end.
          val couldEnterInsert = cmd != null && cmd.action?.couldEnterInsertMode() == true

          if (!couldEnterInsert) {
            val line = editor.document.text.view().textLineAtOffset(caret.offset.toInt())
            // Example: a line "abc" with fromChar 10 and toChar 13 and a caret at 13 moves to 12.
            // On an empty line fromChar equals toChar, so offset > fromChar is false and the caret
            // stays put rather than landing at toChar - 1 on the previous line.
            if (!caret.hasSelection() && caret.offset > line.fromChar && caret.offset >= line.toChar) caret.move(CaretPosition(line.toChar - 1))
            else caret
          }
          else caret
        }
        else caret
      }
    }

    // important to see if we need to update the mode
    override fun onCommit() {
      if (injector.enabler.isEnabled()) {
        // mode changes are left alone while a vim command is being executed
        if (!(injector as FleetVimInjector).isExecuting) {
          val stateMachine = injector.vimState
          val caretModel = editor.multiCaret
          val carets = caretModel.carets

          val hasSelection = carets.any { it.hasSelection() }
          // VISUAL and SELECT are the two modes that already account for a selection.
          val doneWithSelection = stateMachine.mode is Mode.VISUAL || stateMachine.mode is Mode.SELECT

          // Either branch that changes the mode yields true; the unchanged cases yield false and
          // skip the status bar write.
          val shouldUpdateMode = if (hasSelection && !doneWithSelection) {
            // go into visual mode
            (stateMachine as FleetVimState).mode = Mode.VISUAL(SelectionType.CHARACTER_WISE)
            val keyState = KeyHandler.getInstance().keyHandlerState
            keyState.mappingState.resetMappingSequence()
            // The command builder restarts from the key root of the new mode's mapping mode, so
            // the next key is parsed as a visual-mode key.
            keyState.commandBuilder.resetAll(FleetVimKeyGroup.getKeyRoot(stateMachine.mode.toMappingMode()))
            true
          }
          else if (!hasSelection && doneWithSelection) {
            val document = editor.document
            val text = document.text
            // Normal mode is restored only if at least one caret is on a non-empty line; with
            // every caret on an empty line the mode stays visual and nothing is written.
            if (carets.any { text.view().textLineAtOffset(it.offset.toInt()).isNotEmpty() }) {
              // selection is gone, go back into normal mode
              (stateMachine as FleetVimState).mode = Mode.NORMAL()
              val keyState = KeyHandler.getInstance().keyHandlerState
              keyState.mappingState.resetMappingSequence()
              keyState.commandBuilder.resetAll(FleetVimKeyGroup.getKeyRoot(stateMachine.mode.toMappingMode()))
              true
            }
            else {
              false
            }
          }
          else {
            false
          }

          if (shouldUpdateMode) {

            // The write goes through the changeScope given to asComponent, so it becomes part of
            // that same change.
            changeScope.set(
              this@VimEditorComponentEntity,
              VimEditorComponentEntity.ModeStatusBarContentAttr,
              stateMachine.mode.toWidgetString())

            val keyHandlerState = com.maddyhome.idea.vim.KeyHandler.getInstance().keyHandlerState
            // Clears partial key state for the new mode before the command builder is reset once
            // more to its key root.
            keyHandlerState.partialReset(stateMachine.mode)
            keyHandlerState.commandBuilder.resetAll(FleetVimKeyGroup.getKeyRoot(stateMachine.mode.toMappingMode()))
          }
        }
      }
    }
  }
}
