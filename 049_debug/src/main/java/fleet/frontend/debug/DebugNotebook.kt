/*
 * Lays out a debug notebook: a weighted main area above either a fixed-height prompt area or, once
 * the run node reaches a terminal status, a status row. Note inputs are bound to the current
 * user's editor of a document. The prompt input adds arrow-key history browsing, keeping its
 * position and saved text in a local state cell and rewriting the prompt editor through
 * asynchronous changes in the debug plugin's scope. Helpers also patch the theme for embedded
 * editors, style hint popups and clear brace highlighter intervals.
 */
package fleet.frontend.debug

import andel.intervals.Intervals
import andel.text.Text
import andel.text.textLineAtOffset
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entitiesCasted
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.editors
import fleet.common.run.api.RunNodeEntity
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.ui.smallShadow
import fleet.frontend.LocalPluginScope
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.edit
import fleet.frontend.editor.multiCaret
import fleet.frontend.lang.EditorBraceHighlighterEntity
import fleet.frontend.ui.editor.subscribeToDaemon
import fleet.frontend.user.currentUser
import fleet.kernel.plugins.findPluginScope
import kotlinx.coroutines.CoroutineScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.model.Theme
import elnovia.model.editorScheme
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.TextInputColors
import elnovia.ui.components.TextInputStateColors
import elnovia.ui.components.TextInputTextStyle
import elnovia.ui.core.ScrollState
import elnovia.ui.core.focusState
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier

@Composable
internal fun ElnoviaContext.debugNotebook(
  model: NotebookModel,
  runNodeEntity: RunNodeEntity?,
  scrollStateCell: StateCell<ScrollState>,
) {
  val defaultMinPromptHeight = 100.dp

  Column(
    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
    clip = true,
  ) {
    // The weight of 1f makes this area take all the height left after the bottom row or prompt
    // area is measured.
    withModifier(Modifier.weight(1f), DebugNotebookDebugNotebookClosure1x1(model, scrollStateCell))

    // The comparison with true sends a null run node or a null status to the prompt branch, so the
    // status row appears only for a known terminal status.
    if (runNodeEntity?.status?.terminal == true) {
      Row(
        modifier = Modifier.fillMaxWidth()
          .padding(start = 24.dp, top = 9.dp)
          .background(theme[ThemeKeys.popupBackground], RoundedCornerShape(4.dp)),
        content = DebugNotebookDebugNotebookClosure1x2(runNodeEntity),
      )
    } else {
      // The prompt area gets a fixed 100dp height instead of sharing the remaining space.
      withModifier(Modifier.height(defaultMinPromptHeight), DebugNotebookDebugNotebookClosure1x3(model))
    }
  }
}

@Composable
internal fun ElnoviaContext.documentNoteInputModel(
  document: DocumentEntity,
  noteInputStateCell: StateCell<NoteInputState?>,
  isHidden: Boolean = false,
  onConfirm: (HandlerScope, String) -> Unit,
): NoteInputModel? {
  val currentUser = currentUser()
  // Only the first editor owned by the current user is used; if the document has none, no model is
  // built and the function returns null.
  val dbEditor = document.editors.firstOrNull { editor ->
    editor.user == currentUser
  } ?: return null

  // The daemon subscription is made for the same editor that the returned model wraps.
  subscribeToDaemon(dbEditor)
  return NoteInputModel(dbEditor, noteInputStateCell, isHidden, onConfirm)
}

@Composable
private fun ElnoviaContext.input(
  input: NoteInputModel,
  onConfirm: HandlerScope.(String) -> Unit = input.onConfirm,
  arrowUpPerform: CoroutineScope.(ActionContext) -> Propagate = DebugNotebookInputClosure,
  arrowDownPerform: CoroutineScope.(ActionContext) -> Propagate = DebugNotebookInputClosure2,
) {
  // A hidden input composes nothing at all, not even the chevron.
  if (input.isHidden) return
  // The plugin scope is read here during composition and passed to the closure, which needs it
  // later.
  val pluginScope = LocalPluginScope.current

  Row(
    modifier = Modifier.background(theme[ThemeKeys.popupBackground], RoundedCornerShape(4.dp))
  ) {
    chevron()
    withModifier(
      Modifier.weight(1f),
      DebugNotebookInputClosure3x1(
        input,
        arrowUpPerform,
        arrowDownPerform,
        pluginScope,
        onConfirm
      )
    )
  }
}

@Composable
internal fun ElnoviaContext.note(
  note: NotebookStepModel,
) {
  Column {
    input(note.inputModel)
    // The output renderer runs inside this column's scope, so the output stacks directly under the
    // note's input.
    note.renderOutputFn(this)
  }
}

@Composable
private fun ElnoviaContext.chevron() {
  Icon(
    ThemeKeys.chevronRightIcon,
    modifier = Modifier.padding(start = 8.dp, top = 9.dp, end = 0.dp),
    colors = mapOf("icon" to theme[ThemeKeys.textDisabled]),
  )
}

@Composable
internal fun ElnoviaContext.prepareEditorTheme(
  colors: TextInputColors,
  textStyle: TextInputTextStyle,
  enabled: Boolean,
): Theme {
  val stateColors = getStateColors(colors, enabled)
  // Text and selection take their foreground colour from the current state colours. The editor and
  // current-line backgrounds are made transparent so the surrounding input's background shows
  // through.
  val patchedAttributes = mutableListOf(
    editorScheme.text.key to theme.textAttrs(editorScheme.text).copy(foregroundColor = stateColors.text),
    editorScheme.selection.key to theme.textAttrs(editorScheme.selection)
      .copy(foregroundColor = stateColors.text, backgroundColor = colors.selection),
    ThemeKeys.editorBackground to Color.Transparent,
    ThemeKeys.editorCurrentLineBackgroundDefault to Color.Transparent,
    ThemeKeys.editorCurrentLineBackgroundFocused to Color.Transparent,
    ThemeKeys.editorCaretBackground to colors.caret,
  )
  // With the default text style, the code text spec is replaced by the default spec, so the editor
  // text matches ordinary text rather than code.
  if (textStyle == TextInputTextStyle.Default) {
    patchedAttributes.add(TextStyleKeys.code to theme.textSpec(TextStyleKeys.default))
  }
  return theme.patch(*patchedAttributes.toTypedArray())
}

@Composable
private fun ElnoviaContext.getStateColors(colors: TextInputColors, enabled: Boolean): TextInputStateColors {
  // A disabled input uses the disabled colours whatever its focus, and focus state is only looked
  // up when the input is enabled.
  return if (!enabled) {
    colors.disabled
  } else {
    val focused = focusState()
    // Reading focus through read makes the result follow focus changes.
    if (read(focused)) colors.focused else colors.default
  }
}

@Composable
internal fun ElnoviaContext.promptInput(model: NotebookModel) {
  // This cell holds the history position (CurrentHistoryStepIndex) and the saved prompt text
  // (CurrentPromptText) used by both arrow handlers.
  val promptState = state(DebugNotebookPromptInputPromptStateClosure)

  input(model.promptInputModel,
    onConfirm = {
      promptState.update(DebugNotebookPromptInputClosure1x1)
      model.promptInputModel.onConfirm(this, it)
    },
    // Arrow up on the first line of the prompt steps back through the history
    arrowUpPerform = { actionContext ->
      val (text, offset) = getPromptTextAndOffset(model)
      val line = text.view().textLineAtOffset(offset.toInt())
      if (line.isFirstLine) {
        // The handlers run as actions, not during composition, so the state is read without
        // subscribing.
        val state = promptState.readNonReactive()
        // No stored index means history is not being browsed; it is treated as one past the newest
        // step. With three steps, the index becomes 3 and the first arrow up loads step 2.
        val currentIndex = state[CurrentHistoryStepIndex] ?: model.history.size

        // At the oldest step there is nothing earlier, so the key is ignored.
        if (currentIndex == 0) {
          return@input Propagate.CONTINUE
        }

        val previousStep = model.history.getOrNull(currentIndex - 1)
        if (previousStep != null) {
          // The update closure receives the current index and the text being replaced before the
          // editor is overwritten with the step.
          promptState.update(DebugNotebookPromptInputClosure2x1(currentIndex, model, text))
          actionContext.updatePromptFromStep(model, previousStep)
        }
      }
      Propagate.CONTINUE
    },
    // Arrow down on the last line steps forward, restoring the saved prompt text past the newest step
    arrowDownPerform = { actionContext ->
      val (text, offset) = getPromptTextAndOffset(model)
      val line = text.view().textLineAtOffset(offset.toInt())
      if (line.isLastLine) {
        val state = promptState.readNonReactive()
        // If history is not being browsed, arrow down does nothing.
        val currentIndex = state[CurrentHistoryStepIndex] ?: return@input Propagate.CONTINUE
        val nextStep = model.history.getOrNull(currentIndex + 1)

        if (nextStep != null) {
          promptState.update(DebugNotebookPromptInputClosure3x1(currentIndex))
          actionContext.updatePromptFromStep(model, nextStep)
        } else if (currentIndex == model.history.lastIndex) {
          promptState.update(DebugNotebookPromptInputClosure3x2)

          // This reads the snapshot taken before the update above, so the saved text is still
          // available here.
          val currentPromptText = state[CurrentPromptText]
          if (currentPromptText != null) {
            actionContext.updatePromptFromText(model, currentPromptText)
          }
        }
      }
      Propagate.CONTINUE
    }
  )
}

private fun ActionContext.updatePromptFromStep(model: NotebookModel, step: NotebookStepModel) {
  // The edit is launched asynchronously in the debug plugin's scope, so the prompt changes after
  // the handler has returned CONTINUE.
  findPluginScope(DebugPlugin).changeAsync {
    model.promptInputModel.editor.edit(this, f = DebugNotebookUpdatePromptFromStepClosure1x1(step))
  }
}

private fun ActionContext.updatePromptFromText(model: NotebookModel, text: Text) {
  findPluginScope(DebugPlugin).changeAsync {
    model.promptInputModel.editor.edit(this, f = DebugNotebookUpdatePromptFromTextClosure1x1(text))
  }
}

/**
 * Returns the prompt document text and the primary caret offset; the caret offset is a Long and
 * callers narrow it to Int for line lookup.
 */
private fun getPromptTextAndOffset(model: NotebookModel): Pair<Text, Long> {
  val editor = model.promptInputModel.editor
  val text = editor.document.text
  val offset = editor.multiCaret.primaryCaret.offset
  return Pair(text, offset)
}

@Composable
internal fun ElnoviaContext.noteHintPopupModifier(): Modifier {
  val radius = 4.dp
  // The outer padding sits outside the shadow and border. The width is capped at 400dp, and the
  // final padding spaces the content inside the bordered surface.
  return Modifier
    .padding(top = 4.dp, end = 4.dp, bottom = 4.dp)
    .smallShadow(RoundedCornerShape(radius))
    .surface(
      theme[ThemeKeys.backgroundPrimary],
      Thickness.regular,
      theme[ThemeKeys.popupBorder],
      RoundedCornerShape(radius)
    )
    .widthIn(max = 400.dp)
    .padding(horizontal = 8.dp, vertical = 6.dp)
}

internal fun ChangeScope.removeBraceHighlighterIntervals(editor: EditorEntity) {
  // The matching highlighters are collected into a set first, so the writes below start only after
  // the query has been read.
  val braceHighlighters = entitiesCasted<EditorBraceHighlighterEntity>(EditorComponentEntity.editorAttr, editor).toSet()
  for (braceHighlighterEntity in braceHighlighters) {
    // The highlighter entities are kept; only their intervals are replaced with an empty set.
    braceHighlighterEntity[DocumentMarkupEntity.IntervalsAttr] = Intervals.empty()
  }
}
