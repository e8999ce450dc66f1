package fleet.frontend.editor.actions

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.EditorLayout
import andel.editor.dropAllSelections
import andel.editor.dropMultiCaret
import andel.editor.setCaretAtOffset
import andel.editor.setCarets
import andel.text.Text
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.components.editor.ExpandSelectionMode
import elnovia.model.components.editor.clickAtOffset
import elnovia.model.components.editor.deleteToLineEnd
import elnovia.model.components.editor.deleteToLineStart
import elnovia.model.components.editor.documentEnd
import elnovia.model.components.editor.documentStart
import elnovia.model.components.editor.down
import elnovia.model.components.editor.end
import elnovia.model.components.editor.expandSelectionLine
import elnovia.model.components.editor.home
import elnovia.model.components.editor.left
import elnovia.model.components.editor.navigateAllCarets
import elnovia.model.components.editor.pageDown
import elnovia.model.components.editor.pageUp
import elnovia.model.components.editor.right
import elnovia.model.components.editor.selectRectangle
import elnovia.model.components.editor.up
import elnovia.ui.components.editor.IEditorViewport
import elnovia.ui.components.editor.forText
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.readEditorCallback
import fleet.frontend.actions.readEditorDynamic
import fleet.frontend.actions.writeEditorCallback
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editor.layout
import fleet.kernel.changeAsync
import elnovia.model.components.editor.addCaret as addCaretMoving

/** Moves every caret with [move], keeping or extending the selections. */
private fun ActionBuilder.navigate(trigger: CommonTrigger?,
                                   expandSelection: Boolean,
                                   move: (Caret, Boolean, Text, EditorLayout) -> Caret): Presenter {
  trigger?.let { shortcut(it) }
  return readEditorCallback { mutate { navigateAllCarets(move, expandSelection) } }
}

/** Moves every caret with [move], which measures lines and pages in the editor's viewport. */
private fun ActionBuilder.navigateInViewport(trigger: CommonTrigger?,
                                             expandSelection: Boolean,
                                             move: (Caret, Boolean, Text, EditorLayout, IEditorViewport) -> Caret): Presenter {
  trigger?.let { shortcut(it) }
  val viewportKey = required(CommonDataKeys.editorViewport)
  return readEditorDynamic {
    val viewport = viewportKey.value
    editorCallback {
      mutate {
        val viewport = viewport.forText(document.text, layout.linesCache)
        navigateAllCarets({ caret, expand, text, layout, _ -> move(caret, expand, text, layout, viewport) }, viewport, expandSelection)
      }
    }
  }
}

/** Adds a caret one line above or below the primary one. */
private fun ActionBuilder.addCaretVertically(move: (Caret, Boolean, Text, EditorLayout, IEditorViewport) -> Caret): Presenter {
  val viewportKey = required(CommonDataKeys.editorViewport)
  return readEditorDynamic {
    val viewport = viewportKey.value
    editorCallback {
      mutate {
        val viewport = viewport.forText(document.text, layout.linesCache)
        addCaretMoving({ caret, expand, text, layout, _ -> move(caret, expand, text, layout, viewport) }, viewport)
      }
    }
  }
}

internal val moveCaretLeftBuilder: ActionBuilder.() -> Presenter = { navigate(CommonTrigger.ArrowLeft, false, left) }
internal val moveCaretRightBuilder: ActionBuilder.() -> Presenter = { navigate(CommonTrigger.ArrowRight, false, right) }
internal val moveCaretUpBuilder: ActionBuilder.() -> Presenter = { navigateInViewport(CommonTrigger.ArrowUp, false, up) }
internal val moveCaretDownBuilder: ActionBuilder.() -> Presenter = { navigateInViewport(CommonTrigger.ArrowDown, false, down) }
internal val moveCaretLeftWithSelectionBuilder: ActionBuilder.() -> Presenter = { navigate(CommonTrigger.ShiftArrowLeft, true, left) }
internal val moveCaretRightWithSelectionBuilder: ActionBuilder.() -> Presenter = { navigate(CommonTrigger.ShiftArrowRight, true, right) }
internal val moveCaretUpWithSelectionBuilder: ActionBuilder.() -> Presenter = { navigateInViewport(CommonTrigger.ShiftArrowUp, true, up) }
internal val moveCaretDownWithSelectionBuilder: ActionBuilder.() -> Presenter = { navigateInViewport(CommonTrigger.ShiftArrowDown, true, down) }
internal val moveCaretToStartOfLineBuilder: ActionBuilder.() -> Presenter = { navigate(CommonTrigger.Home, false, home) }
internal val moveCaretToStartOfLineWithSelectionBuilder: ActionBuilder.() -> Presenter = { navigate(CommonTrigger.ShiftHome, true, home) }
internal val moveCaretToEndOfLineWithSelectionBuilder: ActionBuilder.() -> Presenter = { navigate(CommonTrigger.ShiftEnd, true, end) }
internal val moveCaretOnePageUpBuilder: ActionBuilder.() -> Presenter = { navigateInViewport(CommonTrigger.PageUp, false, pageUp) }
internal val moveCaretOnePageDownBuilder: ActionBuilder.() -> Presenter = { navigateInViewport(CommonTrigger.PageDown, false, pageDown) }
internal val moveCaretOnePageUpWithSelectionBuilder: ActionBuilder.() -> Presenter = { navigateInViewport(CommonTrigger.ShiftPageUp, true, pageUp) }
internal val moveCaretOnePageDownWithSelectionBuilder: ActionBuilder.() -> Presenter = { navigateInViewport(CommonTrigger.ShiftPageDown, true, pageDown) }
internal val moveCaretToStartOfDocumentBuilder: ActionBuilder.() -> Presenter = { navigate(null, false, documentStart) }
internal val moveCaretToEndOfDocumentBuilder: ActionBuilder.() -> Presenter = { navigate(null, false, documentEnd) }
internal val moveCaretToStartOfDocumentWithSelectionBuilder: ActionBuilder.() -> Presenter = { navigate(null, true, documentStart) }
internal val moveCaretToEndOfDocumentWithSelectionBuilder: ActionBuilder.() -> Presenter = { navigate(null, true, documentEnd) }
internal val selectLineBuilder: ActionBuilder.() -> Presenter = { navigate(CommonTrigger.SelectLine, true, expandSelectionLine) }

internal val addCaretAboveBuilder: ActionBuilder.() -> Presenter = { addCaretVertically(up) }
internal val addCaretBelowBuilder: ActionBuilder.() -> Presenter = { addCaretVertically(down) }

internal val deleteForwardBuilder: ActionBuilder.() -> Presenter = {
  shortcut(CommonTrigger.DeleteForward)
  writeEditorCallback { mutate { delete(DeleteDirection.FORWARD) } }
}

internal val deleteBackwardBuilder: ActionBuilder.() -> Presenter = {
  shortcut(CommonTrigger.DeleteBackward)
  writeEditorCallback { mutate { delete(DeleteDirection.BACKWARD) } }
}

internal val deleteForwardUntilEndOfLineBuilder: ActionBuilder.() -> Presenter = {
  writeEditorCallback { mutate { deleteToLineEnd() } }
}

internal val deleteBackwardUntilEndOfLineBuilder: ActionBuilder.() -> Presenter = {
  writeEditorCallback { mutate { deleteToLineStart() } }
}

internal val deleteLineBuilder: ActionBuilder.() -> Presenter = {
  val viewportKey = optional(CommonDataKeys.editorViewport)
  writeEditorCallback {
    val viewport = viewportKey.value
    mutate { deleteLine(viewport) }
  }
}

/** One caret selecting the whole text. */
internal val selectAllBuilder: ActionBuilder.() -> Presenter = {
  shortcut(CommonTrigger.SelectAll)
  readEditorCallback {
    mutate {
      command(EditorCommandType.NAVIGATION) {
        dropMultiCaret()
        val length = document.text.charCount
        setCaretAtOffset(length, 0L, length)
      }
    }
  }
}

/** Drops the selections; offered only while some caret selects text. */
internal val clearSelectionBuilder: ActionBuilder.() -> Presenter = {
  shortcut(CommonTrigger.Cancel)
  readEditorDynamic {
    if (editor.multiCaret.carets.none { it.hasSelection() }) {
      hidden = true
      return@readEditorDynamic
    }
    editorCallback { mutate { command(EditorCommandType.NAVIGATION) { dropAllSelections() } } }
  }
}

/** Keeps only the primary caret; offered only while there are several. */
internal val removeExtraCaretsBuilder: ActionBuilder.() -> Presenter = {
  shortcut(CommonTrigger.Cancel)
  readEditorDynamic {
    if (editor.multiCaret.carets.size < 2) {
      hidden = true
      return@readEditorDynamic
    }
    editorCallback { mutate { command(EditorCommandType.NAVIGATION) { dropMultiCaret() } } }
  }
}

/** A caret at the end of every line that a selection touches, in place of the selections. */
internal val addCaretsToEndsOfSelectedLinesBuilder: ActionBuilder.() -> Presenter = {
  readEditorDynamic {
    if (editor.multiCaret.carets.none { it.hasSelection() }) {
      hidden = true
      return@readEditorDynamic
    }
    editorCallback {
      mutate {
        command(EditorCommandType.NAVIGATION) {
          val view = document.text.view()
          val positions = multiCaret.carets.flatMap { caret ->
            val selection = caret.selection
            val firstLine = view.lineAt(selection.start).line
            val lastLine = view.lineAt(selection.end).line
            (firstLine..lastLine).map { line -> CaretPosition(view.lineEndOffset(line)) }
          }.distinct()
          if (positions.isNotEmpty()) setCarets(positions)
        }
      }
    }
  }
}

/** Puts the caret where the pointer clicked, or adds one there in add-caret mode. */
internal val setCaretBuilder: ActionBuilder.() -> Presenter = {
  shortcut(CommonTrigger.SetCaret)
  val targetKey = required(CommonDataKeys.targetOffset)
  val addCaretModeKey = optional(CommonDataKeys.addCaretMode)
  readEditorCallback {
    val target = targetKey.value.offset
    val addCaretMode = addCaretModeKey.value ?: false
    mutate { clickAtOffset(offset = target, addCaretMode = addCaretMode) }
  }
}

/** Moves the caret to the pointer and selects from the origin of the drag, else from where the caret's selection started. */
internal val moveCaretWithSelectionBuilder: ActionBuilder.() -> Presenter = {
  shortcut(CommonTrigger.SetCaretWithSelection)
  val targetKey = required(CommonDataKeys.targetOffset)
  val originKey = optional(CommonDataKeys.originOffset)
  readEditorCallback {
    val target = targetKey.value.offset
    val origin = originKey.value?.offset
    mutate { clickAtOffset(offset = target, expandSelection = ExpandSelectionMode.EXACT, originOffset = origin) }
  }
}

/** A caret per line of the rectangle between the drag origin and the pointer. */
internal val selectRectangleBuilder: ActionBuilder.() -> Presenter = {
  shortcut(CommonTrigger.SelectRectangle)
  val targetKey = required(CommonDataKeys.targetOffset)
  val originKey = required(CommonDataKeys.originOffset)
  val originPointKey = required(CommonDataKeys.originPoint)
  val viewportKey = required(CommonDataKeys.editorViewport)
  readEditorDynamic {
    val viewport = viewportKey.value
    val endPoint = viewport.offsetToPoint(targetKey.value.offset)
    if (endPoint == null) {
      hidden = true
      return@readEditorDynamic
    }
    val origin = originKey.value.offset
    val originPoint = originPointKey.value
    editorCallback { mutate { selectRectangle(origin, originPoint, endPoint, viewport) } }
  }
}

/** Closes the popups of the editor; offered only while it shows a tooltip. */
internal val closePopupBuilder: ActionBuilder.() -> Presenter = {
  shortcut(CommonTrigger.ClosePopup)
  val editorEntityKey = required(FleetDataKeys.editorEntity)
  readEditorDynamic {
    val editorEntity = editorEntityKey.value
    if (!editorEntity.hasMeaningfulPopups()) {
      hidden = true
      return@readEditorDynamic
    }
    callback { coroutineScope.changeAsync { closeAllPopups(editorEntity) } }
  }
}

/** Closes the modal entity registered last on the editor; offered only while there is one. */
internal val closeModalEntityBuilder: ActionBuilder.() -> Presenter = {
  shortcut(CommonTrigger.Cancel)
  val editorEntityKey = required(FleetDataKeys.editorEntity)
  readEditorDynamic {
    val layout = editorEntityKey.value.layout
    if (layout == null || layout.modalEntities.isEmpty()) {
      hidden = true
      return@readEditorDynamic
    }
    callback { coroutineScope.changeAsync { layout.closeLastModal(this) } }
  }
}
