/*
 * Builds the terminal view's menu and shortcut actions, plus the helpers those actions rely on.
 * menuActions returns a fixed list of actions: new terminal, find, copy, paste, select all, clear,
 * and page and line scrolling. Most of them bind a shortcut to a closure that captures the editor
 * model, the input channel, the visible offsets or the terminal state. Clear is gated by a
 * caller-supplied predicate. The default predicate, defaultClearTerminalEnabled, checks the run
 * status and compares the owner found through terminalOwnerEntity with the current user.
 * terminalScrollUp and terminalScrollDown turn the visible offset range into a line-based scroll
 * target.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.MutableEditor
import andel.editor.SimpleEditorState
import andel.text.line
import andel.text.textLine
import andel.text.textLineAtOffset
import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.TerminalOwnerEntity
import fleet.common.run.impl.skipSequentialRunNodeEntity
import fleet.frontend.localPluginScope
import fleet.frontend.actions.intentCallback
import fleet.frontend.actions.readEditorDynamic
import fleet.frontend.document.querySettingsKey
import fleet.frontend.run.impl.terminal.NewTerminalAction
import fleet.frontend.run.impl.terminal.NewTerminalWithProfileAction
import fleet.frontend.run.impl.terminal.TerminalMenuActionEntity
import fleet.frontend.run.impl.terminal.TerminalScrollCommandAuthor
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.VisibleOffsets
import fleet.frontend.run.impl.terminal.terminalCmdKMagic
import fleet.frontend.run.impl.terminal.terminalContext
import fleet.frontend.user.currentUser
import fleet.kernel.shared
import fleet.kernel.plugins.PluginScope
import fleet.rpc.core.Blob
import fleet.util.nextLongValue
import fleet.util.os.Os
import kotlinx.coroutines.channels.SendChannel
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.cell
import elnovia.readNonReactive
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

/**
 * No extra actions are returned in the alternate buffer, or when the holder is not a RunNodeEntity
 * or has no terminal context. Otherwise, each registered TerminalMenuActionEntity builds one
 * action from that context through its factory.
 */
fun additionalTerminalActions(outputHolder: EntityWithOutput, isAlternateBuffer: Boolean): List<Action> {
  return if (isAlternateBuffer) emptyList()
  else (outputHolder as? RunNodeEntity)?.terminalContext()?.let { context ->
    TerminalMenuActionEntity.all().map { it.factory(context) }
  } ?: emptyList()
}

fun defaultClearTerminalEnabled(runConfigEntity: RunConfigEntity?, outputHolderEntity: EntityWithOutput): Boolean {
  // A missing run config counts as enabled; a present one must be RUNNING. For example, a finished
  // run disables Clear even for the owner.
  val enabled = runConfigEntity == null || runConfigEntity.status() == RunNodeStatus.RUNNING
  // The holder must still exist, and the owner recorded on its terminal owner entity must equal
  // the current user.
  return enabled && outputHolderEntity.exists() && terminalOwnerEntity(outputHolderEntity)?.owner == currentUser()
}

fun PluginScope.defaultClearTerminalAction(outputHolderEntity: EntityWithOutput, terminalState: TerminalState) {
  // The clear work is handed to changeAsync inside shared, with the holder and terminal state
  // captured by the closure object.
  changeAsync {
    shared(TerminalMenuActionsDefaultClearTerminalActionClosure1x1(outputHolderEntity, terminalState))
  }
}

@Composable
fun ElnoviaContext.menuActions(
  outputHolderEntity: EntityWithOutput,
  terminalState: TerminalState,
  input: SendChannel<Blob>,
  editor: SimpleEditorState,
  visibleOffsets: Cell<VisibleOffsets>,
  selectorState: StateCell<Any?>,
  runConfigEntity: RunConfigEntity?,
  isClearTerminalEnabled: (RunConfigEntity?, EntityWithOutput) -> Boolean,
  onClearTerminal: PluginScope.(EntityWithOutput, TerminalState) -> Unit,
): List<Action> {
  // Holds the extra Cmd+K triggers. The Clear action reads this cell only on macOS when the
  // terminalCmdKMagic setting is on.
  val cmdKTriggerCell = cell(TerminalMenuActionsMenuActionsCmdKTriggerCellClosure)

  // One plugin scope is shared by the new-terminal actions, Find, Copy and the Clear callback.
  val pluginScope = getCurrent(localPluginScope)
  return listOf(
    NewTerminalAction(pluginScope),
    NewTerminalWithProfileAction(pluginScope),
    buildAction(TerminalActionIds.ShowFindPanel.id, "Find") {
      shortcut(CommonTrigger.Find)
      intentCallback(pluginScope, TerminalMenuActionsMenuActionsClosure1x1(editor, outputHolderEntity, selectorState, terminalState))
    },
    buildAction(TerminalActionIds.Copy.id, "Copy") {
      shortcut(CommonTrigger.Copy)
      // Copy requires both an editor model and a window manager in the action data.
      val editorModel = required(CommonDataKeys.editorModel)
      val windowManagerKey = required(CommonDataKeys.windowManagerActionDataKey)
      readEditorDynamic(TerminalMenuActionsMenuActionsClosure2x1(editorModel, windowManagerKey, pluginScope))
    },
    buildAction(TerminalActionIds.Paste.id, "Paste") {
      val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
      shortcut(CommonTrigger.Paste)
      // Paste captures the window manager and the input channel, so pasted content goes to the
      // terminal's input rather than being edited into the document.
      callback(TerminalMenuActionsMenuActionsClosure3x1(windowManager, input))
    },
    Action(TerminalActionIds.SelectAll.id, presentation = ActionPresentation("Select All"), triggers = setOf(CommonTrigger.SelectAllTerminal), submit = TerminalMenuActionsMenuActionsClosure4),
    buildAction(TerminalActionIds.Clear.id, "Clear") {
      // Extra Cmd+K shortcuts apply only on macOS with the setting enabled
      val cmdKTriggers = if (Os.isMac && querySettingsKey(terminalCmdKMagic, null)) this@menuActions.read(cmdKTriggerCell) else null
      // When the triggers are null (not macOS, or the setting is off), Clear keeps only the
      // shortcuts it has without them.
      cmdKTriggers?.forEach { cmdKTrigger ->
        shortcut(cmdKTrigger)
      }
      // Whether Clear is enabled and what it runs both come from the parameters, so callers can
      // swap defaultClearTerminalEnabled and defaultClearTerminalAction for their own logic.
      dynamic(TerminalMenuActionsMenuActionsClosure5x2(isClearTerminalEnabled, runConfigEntity, outputHolderEntity, onClearTerminal, pluginScope, terminalState))
    },
    buildAction(TerminalActionIds.PgUp.id, "Page Up") {
      shortcut(CommonTrigger.ShiftPageUp)
      val editorModel = required(CommonDataKeys.editorModel)
      // Page scrolling also captures terminalState, whereas the line scrolling closures below
      // receive only the editor model and visible offsets.
      callback(TerminalMenuActionsMenuActionsClosure6x1(editorModel, visibleOffsets, terminalState))
    },
    buildAction(TerminalActionIds.PgDown.id, "Page Down") {
      shortcut(CommonTrigger.ShiftPageDown)
      val editorModel = required(CommonDataKeys.editorModel)
      callback(TerminalMenuActionsMenuActionsClosure7x1(editorModel, visibleOffsets, terminalState))
    },
    buildAction(TerminalActionIds.LineUp.id, "Line Up") {
      shortcut(CommonTrigger.MoveLineUp)
      val editorModel = required(CommonDataKeys.editorModel)
      callback(TerminalMenuActionsMenuActionsClosure8x1(editorModel, visibleOffsets))
    },
    buildAction(TerminalActionIds.LineDown.id, "Line Down") {
      shortcut(CommonTrigger.MoveLineDown)
      val editorModel = required(CommonDataKeys.editorModel)
      callback(TerminalMenuActionsMenuActionsClosure9x1(editorModel, visibleOffsets))
    },
  )
}

internal fun MutableEditor.terminalScrollUp(visibleOffsets: Cell<VisibleOffsets>, heightInLines: Int) {
  val document = document
  val text = document.text
  // Clamping keeps the lookup inside the text when the visible range extends past charCount.
  val topOffset = visibleOffsets.readNonReactive().from.coerceAtMost(text.charCount)
  val topLine = text.view().textLineAtOffset(topOffset.toInt()).lineNumber
  val nextTopLine = (topLine - heightInLines).coerceAtLeast(0L)
  val topChar = text.view().textLine(nextTopLine.line).fromChar
  // Start and end are the same offset with the Smallest kind. nextLongValue gives each command a
  // fresh id, and TerminalScrollCommandAuthor marks the command as coming from the terminal.
  scrollTo(
    EditorScrollCommand(
      topChar,
      topChar,
      EditorScrollKind.Smallest,
      EditorScrollKind.Smallest,
      true,
      nextLongValue(),
      TerminalScrollCommandAuthor,
    )
  )
}

internal fun MutableEditor.terminalScrollDown(visibleOffsets: Cell<VisibleOffsets>, heightInLines: Int) {
  val document = document
  val text = document.text
  val bottomOffset = visibleOffsets.readNonReactive().to.coerceAtMost(text.charCount)
  val bottomLine = text.view().textLineAtOffset(bottomOffset.toInt()).lineNumber
  val nextBottomLine = (bottomLine + heightInLines).coerceAtMost(text.lineCount - 1L)
  // Scrolling targets the end of the line before its separator, which brings the whole target line
  // into view from below.
  val bottomChar = text.view().textLine(nextBottomLine.line).toCharExcludingSeparator
  scrollTo(
    EditorScrollCommand(
      bottomChar,
      bottomChar,
      EditorScrollKind.Smallest,
      EditorScrollKind.Smallest,
      true,
      nextLongValue(),
      TerminalScrollCommandAuthor,
    )
  )
}

internal fun terminalOwnerEntity(outputHolderEntity: EntityWithOutput): TerminalOwnerEntity? {
  // For run nodes, the entity returned by skipSequentialRunNodeEntity is used when non-null. Any
  // other holder is looked up as is.
  val skipSequential = if (outputHolderEntity is RunNodeEntity) outputHolderEntity.skipSequentialRunNodeEntity() ?: outputHolderEntity else outputHolderEntity
  // Returns null when no TerminalOwnerEntity has terminalAttr pointing at the resolved entity.
  return entity(TerminalOwnerEntity.terminalAttr, skipSequential)
}
