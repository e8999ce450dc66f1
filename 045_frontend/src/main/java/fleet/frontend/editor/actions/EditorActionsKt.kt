/*
 * Implements typing, deletion and line deletion on a MutableEditor, and registers the editor's
 * built-in actions. Typed characters go through `type`: it first looks up language typing assists
 * and falls back to the legacy typing handlers when none are found. `delete` uses the same
 * lookup-then-fallback path for forward and backward deletion. `deleteLine` runs inside a single
 * edit command. It removes selections, groups carets on consecutive lines, moves the carets, then
 * deletes the collected lines as one combined operation. `editorActions` contributes the action
 * list, building the typing and soft-wrap actions inline and the rest from builders.
 */
package fleet.frontend.editor.actions

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.carets
import andel.editor.deleteRanges
import andel.editor.moveCarets
import andel.editor.runForEachCaret
import andel.operation.Operation
import andel.operation.plus
import andel.text.compareTo
import andel.text.line
import andel.text.minus
import andel.undo.DeleteUndoGroupKey
import andel.undo.TypeUndoGroupKey
import andel.undo.UndoGroupKey
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.intentDynamic
import fleet.frontend.actions.readEditorDynamic
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.EditorTooltip
import fleet.frontend.editor.typing.BackspaceHandler
import fleet.frontend.editor.typing.DefaultTypingAssists
import fleet.frontend.editor.typing.DefaultTypingHandler
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingHandler
import fleet.frontend.editor.typing.applyTypingAssists
import fleet.frontend.editor.typing.getBackspaceHandlers
import fleet.frontend.editor.typing.lookupTypingAssists
import fleet.frontend.editor.typing.getTypingHandlers
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import elnovia.model.Action
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.components.editor.offsetAtLine
import elnovia.model.components.editor.offsetToVCol
import elnovia.ui.components.editor.IEditorViewport

private const val TYPING_HANDLERS_MAX_TIME_MS = 100

private val editorActionsLogger: KLogger = KLoggers.logger(MutableEditor::class)
/**
 * Builds the typing action, fired by the typing trigger. It passes the typed text, the editor
 * model, the possibly absent editor entity and the plugin scope to typingEditorHandler through
 * readEditorDynamic.
 */
private fun typingAction(pluginScope: PluginScope) =
  buildAction(EditorActionId.EnterText.id, title = "Typing") {
    shortcut(CommonTrigger.Typing)
    allowSupervisor()
    // The editor entity is read with optional, unlike the typed text and editor model, which are
    // read with required.
    val editorEntity = optional(FleetDataKeys.editorEntity)
    val typedText = required(CommonDataKeys.typedText)
    val editorModel = required(CommonDataKeys.editorModel)
    readEditorDynamic(typingEditorHandler(typedText = typedText,
                                          editorModel = editorModel,
                                          editorEntity = editorEntity,
                                          pluginScope = pluginScope))

  }

/**
 * Types the string one character at a time and returns one TypingResult per character, in order.
 * Each character does its own assist lookup, so "ab" yields two results and an empty string yields
 * an empty list.
 */
fun MutableEditor.type(s: String,
                       withSmartHandlers: Boolean = true,
                       undoGroupKey: UndoGroupKey = TypeUndoGroupKey): List<TypingResult> =
  s.map { type(c = it, withSmartHandlers = withSmartHandlers, undoGroupKey = undoGroupKey) }

/**
 * A null lookup result means the language has no typing assists, so the legacy handler chain runs;
 * otherwise the assists are applied.
 */
private fun MutableEditor.type(c: Char,
                               withSmartHandlers: Boolean = true,
                               undoGroupKey: UndoGroupKey = TypeUndoGroupKey): TypingResult =
  when (val languageTypingAssists = lookupTypingAssists(editor = this, lookup = languageTypingAssistsLookup)) {
    null -> legacyTypingHandler(c, withSmartHandlers, undoGroupKey)
    else -> {
      val typingAssists = when {
        // With smart handlers on, only the assists whose trigger accepts c are kept, and the
        // default on-char assists are appended after them. With smart handlers off, only the
        // defaults run.
        withSmartHandlers -> languageTypingAssists.filter { it.trigger.accepts(c) } + DefaultTypingAssists.onChar
        else              -> DefaultTypingAssists.onChar
      }
      applyTypingAssists(editor = this,
                         typingAssists = typingAssists,
                         argument = TypingAssistArgument(input = c.toString()),
                         undoGroupKey = undoGroupKey)
      // The assist path reports Typed whatever applyTypingAssists did.
      TypingResult.Typed
    }
  }

/**
 * Filters the handlers to those applicable for c and sorts them by ascending priority. It then
 * folds them so that each later handler wraps the chain built so far. For priorities 1, 2 and 3
 * the result is C wrapping (B wrapping A).
 */
private fun MutableEditor.legacyTypingHandler(c: Char,
                                              withSmartHandlers: Boolean = true,
                                              undoGroupKey: UndoGroupKey = TypeUndoGroupKey): TypingResult {
  val handlers = when {
    withSmartHandlers -> getTypingHandlers()
    else              -> listOf(DefaultTypingHandler)
  }
  val applicableHandlers = handlers.filter { it.isApplicableFor(editor = this, typedChar = c) }.sortedBy { it.priority }
  // The cast assumes withOriginalHandler returns a TypingHandler. If no handler applies, the
  // method returns NoApplicableTypingHandlers before any command is opened, so nothing is edited.
  val reducedHandler = applicableHandlers.reduceOrNull { originalHandler, currentHandler ->
    currentHandler.withOriginalHandler(originalHandler) as TypingHandler
  } ?: return TypingResult.NoApplicableTypingHandlers
  // One EDIT command covers the edits for every caret, all recorded under the given undo group
  // key.
  command(commandType = EditorCommandType.EDIT, undoGroupKey = undoGroupKey) {
    runForEachCaret {
      typingEachCaret(typingHandler = reducedHandler, char = c, applicableHandlers = applicableHandlers)
    }
  }
  return TypingResult.Typed
}

/**
 * Picks the forward or backward assist lookup by direction and appends the default delete or
 * backspace assists to any assists found. A null lookup falls through to legacyDelete. Assists get
 * notAChar because no character was typed, and every deletion uses DeleteUndoGroupKey.
 */
fun MutableEditor.delete(deleteDirection: DeleteDirection): Unit =
  when (val typingAssists = when (deleteDirection) {
          DeleteDirection.FORWARD  -> lookupTypingAssists(editor = this, lookup = deleteForwardTypingAssistsLookup)?.let { it + DefaultTypingAssists.onDelete }
          DeleteDirection.BACKWARD -> lookupTypingAssists(editor = this, lookup = deleteBackwardTypingAssistsLookup)?.let { it + DefaultTypingAssists.onBackspace }
        }) {
    null -> legacyDelete(deleteDirection)
    else -> applyTypingAssists(editor = this,
                               typingAssists = typingAssists,
                               argument = TypingAssistArgument.notAChar,
                               undoGroupKey = DeleteUndoGroupKey)
  }

/**
 * Builds the backspace handler chain the same way as legacy typing, but inside the command. When
 * no handler applies, return@command ends the command without running any caret edits.
 */
private fun MutableEditor.legacyDelete(deleteDirection: DeleteDirection) =
  command(EditorCommandType.EDIT, DeleteUndoGroupKey) {
    val applicableHandlers = getBackspaceHandlers().filter { it.isApplicableFor(this@legacyDelete) }.sortedBy { it.priority }
    val handler = applicableHandlers.reduceOrNull { originalHandler, currentHandler ->
      currentHandler.withOriginalHandler(originalHandler) as BackspaceHandler
    } ?: return@command
    runForEachCaret {
      deleteEachCaret(deleteDirection = deleteDirection, handler = handler)
    }
  }

/**
 * Deletes the selected text and the lines under the carets, then moves the carets to the following lines.
 */
fun MutableEditor.deleteLine(viewport: IEditorViewport?) {
  command(commandType = EditorCommandType.EDIT, undoGroupKey = DeleteUndoGroupKey) {
    // This view is the text before the selections are removed, so the selection offsets and lines
    // below are measured against it.
    val textView = document.text.view()

    // Deletes the selected ranges first.
    // A selection that ends at the start of a line is cut back to the end of the previous line.
    carets.mapNotNull { caret ->
      caret.position.selectionOrNull()?.let { selection ->
        val tillLine = textView.lineAt(selection.end.toInt())

        if (textView.lineStartOffset(tillLine).toLong() == selection.end && tillLine > 0.line) {
          val newEnd = textView.lineEndOffset(tillLine - 1.line)
          selection.copy(end = newEnd.toLong())
        }
        else {
          selection
        }
      }
    }.toSet().let { document.deleteRanges(ranges = it) }

    // These lists are used for moving the carets after the deletion.
    val currentCaretsToMove = mutableListOf<Caret>()
    val caretMovements = mutableListOf<Caret>()

    // Used for determining which lines are going to be deleted.
    val linesToDelete = mutableListOf<Long>()

    // Caret lines and all later line-deletion offsets come from this view, taken after the
    // selections were deleted.
    val textViewAfterDeletion = document.text.view()
    // Walks the carets in order and groups carets on consecutive lines; when a gap is found,
    // the pending carets are moved to the line after the previous group.
    carets.sortedBy { it.offset }.forEach { caret ->
      currentCaretsToMove.add(caret)

      // Line number as a plain Long.
      val caretLine = textViewAfterDeletion.lineAt(caret.position.offset.toInt()).line
      // Because carets are sorted by offset, linesToDelete stays ascending without duplicates.
      // lastLine is the line of the previous caret.
      val lastLine = linesToDelete.lastOrNull()

      // A caret on the same line as the previous caret matches no branch, adds no line and stays
      // in the pending group.
      when {
        // The first caret starts the list.
        lastLine == null                   -> linesToDelete.add(caretLine)
        // The caret is on a different line than the previous one.
        lastLine != caretLine -> {
          when {
            // Consecutive line: the line is just added to the list.
            lastLine == caretLine - 1 -> linesToDelete.add(caretLine)
            // Gap: the line is added and the pending carets are moved to the line after the previous one.
            else                                       -> {
              linesToDelete.add(caretLine)

              currentCaretsToMove.dropLast(1).forEach { currentCaret ->
                val desiredX = offsetToVCol(layout = layout,
                                            text = document.text,
                                            offset = currentCaret.offset,
                                            viewport = viewport)

                caretMovements.add(currentCaret.move(CaretPosition(offsetAtLine(text = document.text,
                                                                                lineNumber = lastLine + 1,
                                                                                vcol = desiredX,
                                                                                layout = layout,
                                                                                viewport = viewport))))
              }

              // Empty the current movement list and start the new group with the current caret.
              currentCaretsToMove.clear()
              // The current caret becomes the first pending caret of the next group.
              currentCaretsToMove.add(caret)
            }
          }
        }
      }
    }

    // Requires at least one caret: with none, linesToDelete is empty and last() throws.
    val lastLineNumberWithSelection = linesToDelete.last()

    // If the last line to delete is the last line of the document, the carets go to the nearest line above
    // that is not deleted, otherwise they go to the next line.
    val lineToJump = when (lastLineNumberWithSelection) {
      document.text.lineCount.line - 1 -> {
        (
          (linesToDelete.asReversed() + listOf(-1L))
            .zip(lastLineNumberWithSelection downTo 0)
            .firstOrNull { (x, y) -> x != y }?.second
        ) ?: lastLineNumberWithSelection
      }
      else                                               -> {
        // Otherwise the last group moves to the line just after the last deleted line.
        lastLineNumberWithSelection + 1
      }
    }

    // The remaining carets jump to lineToJump.
    caretMovements.addAll(currentCaretsToMove.map { currentCaret ->
      val desiredX = offsetToVCol(layout = layout,
                                  text = document.text,
                                  offset = currentCaret.offset,
                                  viewport = viewport)

      // Each remaining caret keeps its visual column desiredX on lineToJump.
      currentCaret.move(CaretPosition(offsetAtLine(text = document.text,
                                                   lineNumber = lineToJump,
                                                   vcol = desiredX,
                                                   layout = layout,
                                                   viewport = viewport)))
    })

    // Applies the caret movements.
    moveCarets(carets = caretMovements)

    // Deletes each collected line together with its line break.
    linesToDelete.map { lineNumber ->
      val startOffset = when (lineNumber) {
        0L                               -> 0L
        // The last line has no trailing separator, so deletion starts at the end of the previous
        // line and removes the preceding line break instead.
        document.text.lineCount.line - 1 -> textViewAfterDeletion.lineEndOffset(lineNumber.line - 1.line)
        else                             -> textViewAfterDeletion.lineStartOffset(lineNumber.line)
      }

      // includeSeparator makes the range cover the line's trailing break, so the following line is
      // not left empty.
      val endOffset = textViewAfterDeletion.lineEndOffset(lineNumber.line, includeSeparator = true)

      // Every per-line operation is built against the full character count of
      // textViewAfterDeletion, and the deleted text is copied from that same view. The operations
      // are then combined with Operation.plus, starting from Operation.empty(), and applied in one
      // document edit.
      Operation.deleteAt(offset = startOffset,
                         text = textViewAfterDeletion.string(startOffset, endOffset),
                         length = textViewAfterDeletion.charCount)

    }.fold(Operation.empty(), Operation::plus).let {
      document.edit(it)
    }
  }
}

/**
 * Returns false for an entity that no longer exists. Otherwise it returns true only if at least
 * one of the entity's editor components is a popup that is an EditorTooltip; other popup kinds do
 * not count.
 */
fun EditorEntity.hasMeaningfulPopups(): Boolean =
  when {
    exists() -> EditorComponentEntity.editorAttr.entities(this).filterIsInstance<EditorPopupEntity>()
      .let { popups -> popups.any { popup -> popup is EditorTooltip } }
    else     -> false
  }

/**
 * Builds the close-last-modal action from closeModalEntityBuilder. It is not part of the
 * editorActions list.
 */
fun closeModalEntityAction(): Action =
  buildAction(id = EditorActionId.CloseLastModal.id, title = "Close Modal Entity",
              builder = closeModalEntityBuilder)

/**
 * Registers every editor action in one actions call. Only the typing and soft-wrap actions use
 * pluginScope; the others come from prebuilt builders.
 */
fun ContributionScope.editorActions(pluginScope: PluginScope) {
  actions(
    typingAction(pluginScope = pluginScope),
    buildAction(id = EditorActionId.DeleteForward.id, title = "Delete Forward",
                builder = deleteForwardBuilder),
    buildAction(id = EditorActionId.DeleteBackward.id, title = "Delete Backward",
                builder = deleteBackwardBuilder),
    buildAction(id = EditorActionId.MoveCaretLeft.id, title = "Move Caret Left",
                builder = moveCaretLeftBuilder),
    buildAction(id = EditorActionId.MoveCaretRight.id, title = "Move Caret Right",
                builder = moveCaretRightBuilder),
    buildAction(id = EditorActionId.MoveCaretUp.id, title = "Move Caret Up",
                builder = moveCaretUpBuilder),
    buildAction(id = EditorActionId.AddCaretAbove.id, title = "Add Caret Above",
                builder = addCaretAboveBuilder),
    buildAction(id = EditorActionId.AddCaretBelow.id, title = "Add Caret Below",
                builder = addCaretBelowBuilder),
    buildAction(id = EditorActionId.MoveCaretDown.id, title = "Move Caret Down",
                builder = moveCaretDownBuilder),
    buildAction(id = EditorActionId.MoveCaretLeftWithSelection.id,
                title = "Move Caret Left with Selection",
                builder = moveCaretLeftWithSelectionBuilder),
    buildAction(id = EditorActionId.MoveCaretRightWithSelection.id,
                title = "Move Caret Right with Selection",
                builder = moveCaretRightWithSelectionBuilder),
    buildAction(id = EditorActionId.MoveCaretUpWithSelection.id,
                title = "Move Caret Up with Selection",
                builder = moveCaretUpWithSelectionBuilder),
    buildAction(id = EditorActionId.MoveCaretDownWithSelection.id,
                title = "Move Caret Down with Selection",
                builder = moveCaretDownWithSelectionBuilder),
    buildAction(
      id = EditorActionId.DeleteForwardUntilEndOfLine.id,
      title = "Delete Forward Until End of Line",
      builder = deleteForwardUntilEndOfLineBuilder),
    buildAction(
      id = EditorActionId.DeleteBackwardUntilEndOfLine.id,
      title = "Delete Backward Until Start of Line",
      builder = deleteBackwardUntilEndOfLineBuilder),
    buildAction(id = EditorActionId.DeleteLine.id, title = "Delete Line",
                builder = deleteLineBuilder),
    buildAction(id = EditorActionId.MoveCaretToStartOfLine.id,
                title = "Move Caret to Start of Line",
                builder = moveCaretToStartOfLineBuilder),
    buildAction(id = EditorActionId.MoveCaretToStartOfLineWithSelection.id,
                title = "Move Caret to Start of Line with Selection",
                builder = moveCaretToStartOfLineWithSelectionBuilder),
    buildAction(id = EditorActionId.MoveCaretToEndOfLineWithSelection.id,
                title = "Move Caret to End of Line with Selection",
                builder = moveCaretToEndOfLineWithSelectionBuilder),
    buildAction(id = EditorActionId.MoveCaretOnePageUp.id,
                title = "Page Up",
                builder = moveCaretOnePageUpBuilder),
    buildAction(id = EditorActionId.MoveCaretOnePageDown.id,
                title = "Page Down",
                builder = moveCaretOnePageDownBuilder),
    buildAction(id = EditorActionId.MoveCaretOnePageUpWithSelection.id,
                title = "Page Up with Selection",
                builder = moveCaretOnePageUpWithSelectionBuilder),
    buildAction(id = EditorActionId.MoveCaretOnePageDownWithSelection.id,
                title = "Page Down with Selection",
                builder = moveCaretOnePageDownWithSelectionBuilder),
    buildAction(id = EditorActionId.MoveCaretToStartOfDocument.id,
                title = "Move Caret to Start of Document",
                builder = moveCaretToStartOfDocumentBuilder),
    buildAction(id = EditorActionId.MoveCaretToEndOfDocument.id,
                title = "Move Caret to End of Document",
                builder = moveCaretToEndOfDocumentBuilder),
    buildAction(id = EditorActionId.MoveCaretToStartOfDocumentWithSelection.id,
                title = "Move Caret to Start of Document with Selection",
                builder = moveCaretToStartOfDocumentWithSelectionBuilder),
    buildAction(id = EditorActionId.MoveCaretToEndOfDocumentWithSelection.id,
                title = "Move Caret to End of Document with Selection",
                builder = moveCaretToEndOfDocumentWithSelectionBuilder),
    buildAction(id = EditorActionId.SelectAll.id, title = "Select All",
                builder = selectAllBuilder),
    buildAction(id = EditorActionId.SelectLine.id, title = "Select Line",
                builder = selectLineBuilder),
    buildAction(id = EditorActionId.ClosePopup.id, title = "Close Editor Popup",
                builder = closePopupBuilder),
    buildAction(id = EditorActionId.ClearSelection.id, title = "Unselect",
                builder = clearSelectionBuilder),
    buildAction(id = EditorActionId.RemoveExtraCarets.id, title = "Remove Carets",
                builder = removeExtraCaretsBuilder),
    buildAction(id = EditorActionId.AddCaretsToEndsOfSelectedLines.id,
                title = "Add Carets to Ends of Selected Lines",
                builder = addCaretsToEndsOfSelectedLinesBuilder),
    buildAction(id = EditorActionId.SetCaret.id, title = "Set Caret Offset",
                builder = setCaretBuilder),
    buildAction(id = EditorActionId.MoveCaretWithSelection.id,
                title = "Set Caret Offset and Select Text",
                builder = moveCaretWithSelectionBuilder),
    buildAction(id = EditorActionId.SelectRectangle.id, title = "Select Rectangle with Multi-Caret",
                builder = selectRectangleBuilder),
    buildAction(id = EditorActionId.ToggleSoftWrap.id, title = "Toggle Soft Wraps in Current Editor") {
      allowSupervisor()
      // Unlike typing, the soft-wrap toggle requires the editor entity.
      val editorEntity = required(FleetDataKeys.editorEntity)

      shortcut(CommonTrigger.ToggleSoftWrap)

      // The toggle runs as an intent built from the editor entity and the plugin scope.
      intentDynamic(toggleSoftWrapIntent(editorEntity = editorEntity,
                                         pluginScope = pluginScope))
    }
  )
}
