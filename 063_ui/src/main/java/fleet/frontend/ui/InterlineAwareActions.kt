/*
 * Registers four editor actions that move focus between editor text and interlines above or below
 * a line. Interline actions run while text has focus: they pick the first focusable, navigable
 * entity-based interline on the caret's line (going down) or on the previous line (going up), then
 * switch focus to it. Text actions run while an interline has focus: they find that interline's
 * anchor offset, choose the neighbouring line, then switch focus and put the caret at that line's
 * end.
 */
package fleet.frontend.ui

import andel.editor.EditorFocusPlace
import andel.editor.setCaretAtOffset
import andel.intervals.findById
import andel.lines.Interline
import andel.lines.Interline.Binding
import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.readEditorDynamic
import fleet.frontend.editor.getAllInterlines
import fleet.frontend.editor.getLayout
import fleet.frontend.editor.getMultiCaretOrNull
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.editor.components.navigable
import fleet.kernel.plugins.ContributionScope
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.ui.components.editor.switchFocus

fun ContributionScope.interlineAwareActions() {
  actions(
    moveFocusToInterline(InterlineAwareDirection.UP),
    moveFocusToInterline(InterlineAwareDirection.DOWN),
    moveFocusToText(InterlineAwareDirection.UP),
    moveFocusToText(InterlineAwareDirection.DOWN),
  )
}

private fun moveFocusToInterline(direction: InterlineAwareDirection): Action {
  // The id and name come from the enum constant: UP yields "editor/move-focus-to-interline-up" and
  // "Move Focus to Interline Up".
  return buildAction(ActionId("editor/move-focus-to-interline-${direction.name.lowercase()}"), name = "Move Focus to Interline ${direction.name.lowercase().capitalize()}") {
    // Each trigger of the direction is bound as a shortcut, so the plain arrow key is bound as
    // well.
    for (trigger in direction.triggers) {
      shortcut(trigger)
    }
    val editorReq = required(FleetDataKeys.editorEntity)
    // The action needs focus to be on the editor text.
    required(DataKeys.editorFocusOnText)
    readEditorDynamic {
      val editorEntity = editorReq.value
      // A missing layout, caret set or primary caret ends the action without any change.
      val layout = editorEntity.getLayout() ?: return@readEditorDynamic
      val multiCaret = editorEntity.getMultiCaretOrNull() ?: return@readEditorDynamic
      val primaryCaret = multiCaret.primaryCaret ?: return@readEditorDynamic
      val line = when(direction) {
        InterlineAwareDirection.DOWN -> layout.linesCache.line(primaryCaret.offset)
        // For UP, the offset just before the caret line's start lies on the line above: a caret
        // line starting at 40 queries the line containing 39.
        InterlineAwareDirection.UP -> layout.linesCache.let { lines -> lines.line(lines.line(primaryCaret.offset).from -1) }
      }
      // Interlines overlapping the chosen line are filtered, and if none are focusable and
      // navigable, nothing happens.
      val interlineEnt = editorEntity
        .getAllInterlines()
        .query(line.from, line.to)
        .mapNotNull { it.data as? EntityBasedInterline }
        .firstOrNull { it.focusable && it.navigable } ?: return@readEditorDynamic

      editorCallback {
        mutate {
          switchFocus(EditorFocusPlace.Interline(interlineEnt))
        }
      }
    }
  }
}

 private fun moveFocusToText(direction: InterlineAwareDirection): Action {
  return buildAction(ActionId("editor/move-focus-to-text-${direction.name.lowercase()}"), name = "Move Focus to Text ${direction.name.lowercase().capitalize()}") {
    for (trigger in direction.triggers) {
      shortcut(trigger)
    }
    val editorReq = required(FleetDataKeys.editorEntity)
    // The action needs focus to be on an interline.
    required(DataKeys.editorFocusOnInterline)
    readEditorDynamic {
      val editorEntity = editorReq.value
      val layout = editorEntity.getLayout() ?: return@readEditorDynamic
      // Focus must be on an entity-based interline whose entity still exists, otherwise the action
      // stops.
      val interlineEnt = layout.editorFocusPlace.let { focusPlace ->
        (focusPlace as? EditorFocusPlace.Interline)?.let { interline ->
          (interline.interline as? EntityBasedInterline)?.let { interlineEntity ->
            interlineEntity.entity.takeIfExists() as EditorInterlineEntity?
          }
        }
      } ?: return@readEditorDynamic
      val interlineInterval = editorEntity.getAllInterlines().findById(interlineEnt.interlineId) ?: return@readEditorDynamic
      val data = interlineInterval.data as Interline
      // An interline bound above a line is anchored at its interval start, and one bound below is
      // anchored at its end.
      val pos = when(data.binding) {
        Binding.AboveLine -> interlineInterval.from
        Binding.BelowLine -> interlineInterval.to
      }
      // UP takes the line before the anchor. DOWN looks up the line containing the anchor, then
      // takes the line at that line's end offset.
      val line = when(direction) {
        InterlineAwareDirection.UP -> layout.linesCache.line(pos - 1)
        InterlineAwareDirection.DOWN -> layout.linesCache.let { it.line(it.line(pos).to) }
      }

      editorCallback {
        mutate {
          switchFocus(EditorFocusPlace.EditorText)
          // The caret goes to the line's last offset: a line spanning 10 to 20 puts it at 19.
          setCaretAtOffset(line.to - 1)
        }
      }
    }
  }
}
