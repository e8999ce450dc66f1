/*
 * Drives the inline AI prompt in an editor: it shows and hides a prompt interline below the caret
 * line, renders that interline's input with prompt history, and turns a submitted prompt into a
 * code generation. A submitted prompt goes through initWriteCode or initRewriteCode. These edit
 * the document inside the generation's undo group and call prepareEditorAndInitCodeGeneration to
 * set up an indented line. That function then calls initCodeGeneration, which creates the
 * highlighter and an AiCodeGenerationEntity in GENERATING state, and only then is the prompt
 * interline deleted. While the editor's generation is GENERATING, togglePromptInterline does
 * nothing. Disposing an interline cleans up the generations whose cleanUpOnDisposeEIDAttr holds
 * its eid, and prompt history lives in one durable InputHistory entity keyed by
 * AiPromptInputHistoryKey.
 */
package fleet.ai.frontend.editor

import andel.editor.EditorScrollKind
import andel.editor.moveAllCarets
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.operation.Sticky
import andel.text.TextRange
import andel.text.deleteOperation
import andel.text.replaceOperation
import andel.text.textLineAtOffset

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists

import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.view.historyPlaceHolder
import fleet.ast.getActualAstAtOffset
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.createAnchor
import fleet.compose.theme.ai.aiTextInputColors
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.core.getFrontendDbStorageKey
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorModalityPlace
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.generatedEdit
import fleet.frontend.editor.getLayout
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.scrollTo
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.editor.components.newEditorInterline
import fleet.frontend.fus.ReportUtil
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.indent.currentLineIndent
import fleet.frontend.lang.indent.desiredIndent
import fleet.frontend.lang.indent.getIndenter
import fleet.frontend.lang.indent.newLine
import fleet.frontend.language.getLanguageId
import fleet.frontend.ui.components.ActionGhostButton
import fleet.frontend.ui.editor.GutterLayout
import fleet.kernel.Durable
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.util.Random
import fleet.util.UID
import fleet.util.incrementAndGet
import fleet.util.logging.KLoggers
import fleet.util.openmap.BoundedOpenMap
import fleet.util.singleOrNullOrThrow

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.editorScheme
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.components.editor.EditorLineHeightKey
import elnovia.ui.components.editor.EditorVerticalScrollbarAreaWidth
import elnovia.ui.components.textInputWithHistory
import elnovia.ui.core.scrollPropagationBlocker
import elnovia.ui.withModifier

/**
 * Renders a prompt interline: it gathers the entity's editor, session, rewrite selection and
 * previous generation, then hands them with the gutter layout and line height to the row's content
 * closure inside a scroll propagation blocker.
 */
@Composable
internal fun ElnoviaContext.promptInterlineEntityView(
  interline: EntityBasedInterline,
  meta: BoundedOpenMap<EditorData, Any>,
) {
  val pluginScope = LocalPluginScope.current
  // The cast assumes this view is only bound to PromptInterlineEntity interlines; any other entity
  // type throws ClassCastException here.
  val promptInterlineEntity = interline.entity as PromptInterlineEntity
  val editor = promptInterlineEntity.editor
  val session = promptInterlineEntity.session
  val selectionToRewrite = promptInterlineEntity.selectionToRewrite
  val oldCodeGeneration = promptInterlineEntity.oldCodeGeneration
  // A re-prompt keeps the previous generation's reporter so its events stay in one report; a fresh
  // prompt gets a new InlinePrompt reporter keyed by the document's language.
  val reporter = oldCodeGeneration?.reporter ?: AiReports.InlinePrompt(ReportUtil.getLanguageId(editor.document))
  // Reusing the previous generation's undo group keeps edits from a re-prompt in the same undo
  // group; otherwise a random key starts a new group.
  val undoGroup = oldCodeGeneration?.undoGroup ?: AiUndoGroupKey(Random.nextLong())
  // The editor must supply its line height in meta; if it is absent, the !! throws.
  val editorLineHeight = meta[EditorLineHeightKey]!!
  val gutterLayout = meta[GutterLayout]
  scrollPropagationBlocker {
    // The end padding equals the editor's vertical scrollbar area width converted to dp, or 0.dp
    // when meta lacks it, so the row does not draw under the scrollbar.
    Row(
      Modifier
        .padding(end = with(LocalDensity.current) { meta[EditorVerticalScrollbarAreaWidth]?.toDp() ?: 0.dp })
        .fillMaxHeight(),
      propagateMinConstraints = true,
      content = InlinePromptPromptInterlineEntityViewClosure1x2(gutterLayout,
                                                                promptInterlineEntity,
                                                                oldCodeGeneration,
                                                                pluginScope,
                                                                selectionToRewrite,
                                                                editor,
                                                                session,
                                                                reporter,
                                                                undoGroup,
                                                                interline,
                                                                editorLineHeight.value),
    )
  }
}

/**
 * Used by rebuildCodeGeneration to report a failed deletion of the old fragment.
 */
private val logger = KLoggers.logger(PromptInterlineEntity::class)

private const val PROMPT_INTERLINE_HEIGHT_RATIO = 222L
/**
 * Shared key of the single InputHistory entity read by promptInputWithHistory and written by
 * addToHistory.
 */
private const val AiPromptInputHistoryKey = "ai-prompt-interline"

/**
 * Starts a generation at the primary caret and returns null when the editor no longer exists.
 */
internal fun ChangeScope.initWriteCode(editor: EditorEntity,
                                       prompt: String,
                                       promptInterline: PromptInterlineEntity,
                                       session: UID,
                                       reporter: AiReports.AiEditorReporter,
                                       undoGroup: AiUndoGroupKey): AiCodeGenerationEntity? {
  if (!editor.exists()) return null
  val cursorOffset = editor.multiCaret.primaryCaret.offset
  val generationParams = AiGenerationParams.GenerateCode(
    prompt = prompt,
    indent = currentLineIndent(editor.document.text, cursorOffset),
  )
  val newGeneration = prepareEditorAndInitCodeGeneration(
    editor = editor,
    offset = cursorOffset,
    params = generationParams,
    session = session,
    reporter = reporter,
    undoGroup = undoGroup
  )
  // The interline is deleted only after the new generation exists, and takeIfExists tolerates an
  // interline already removed. The new generation has a null cleanUpOnDisposeEIDAttr, so this
  // deletion's dispose handler does not clean it up.
  promptInterline.takeIfExists()?.let { delete(it) }
  return newGeneration
}

/**
 * Replaces the whole lines touched by the selection with a generation and returns null when the
 * editor no longer exists.
 */
internal fun ChangeScope.initRewriteCode(editor: EditorEntity,
                                         prompt: String,
                                         promptInterline: PromptInterlineEntity,
                                         selectionToRewrite: TextRange,
                                         session: UID,
                                         reporter: AiReports.AiEditorReporter,
                                         undoGroup: AiUndoGroupKey): AiCodeGenerationEntity? {
  if (!editor.exists()) return null
  val text = editor.document.text
  val indent = currentLineIndent(text, selectionToRewrite.start)
  // The selection is widened to full lines: a selection from offset 6 to 7 inside a line spanning
  // 4..9 makes the rewritten range 4..9.
  val startOfRewrittenRange = text.view().textLineAtOffset(selectionToRewrite.start.toInt()).fromChar
  val endOfRewrittenRange = text.view().textLineAtOffset(selectionToRewrite.end.toInt()).toChar
  // The old text is captured before the deletion below, because the generation parameters carry it
  // as the content to rewrite.
  val contentToRewrite = text.view().string(startOfRewrittenRange.toInt(), endOfRewrittenRange.toInt())
  val generationParams = AiGenerationParams.GenerateCode(
    prompt,
    indent,
    contentToRewrite,
  )
  // The deletion runs in the same undo group as the generation, so undoing the group restores the
  // original lines.
  editor.generatedEdit(this, undoGroup) {
    document.edit(document.text.view().deleteOperation(startOfRewrittenRange.toInt(), endOfRewrittenRange.toInt()))
  }
  // The generation starts at the former line start, which is the position the deleted range
  // collapsed to.
  val newGeneration = prepareEditorAndInitCodeGeneration(
    editor = editor,
    offset = startOfRewrittenRange,
    params = generationParams,
    session = session,
    reporter = reporter,
    undoGroup = undoGroup
  )
  promptInterline.takeIfExists()?.let { delete(it) }
  return newGeneration
}

/**
 * Prepares the line at the offset for generated text inside the undo group, then creates the
 * generation at wherever the primary caret ends up.
 */
internal fun ChangeScope.prepareEditorAndInitCodeGeneration(editor: EditorEntity,
                                                            offset: Long,
                                                            params: AiGenerationParams.GenerateCode,
                                                            session: UID,
                                                            reporter: AiReports.AiEditorReporter,
                                                            undoGroup: AiUndoGroupKey): AiCodeGenerationEntity {
  val cursorLine = editor.document.text.view().textLineAtOffset(offset.toInt())
  // A line with any non-whitespace text is kept and a new line is opened for the output; a blank
  // or whitespace-only line is reused.
  val rewriteRest = cursorLine.asCharSequence().isNotBlank()
  editor.generatedEdit(this, undoGroup) {
    if (rewriteRest) {
      newLine(undoGroup)
    }
    else {
      // A structural indent is computed only when an AST, an indenter and a non-Python language
      // are all available; otherwise the caller's indent is used.
      val ast = getActualAstAtOffset(offset)
      val indenter = document.getIndenter()
      val language = document.getLanguageId()
      val indent = if (ast != null && indenter != null && language?.name != "Python") {
        desiredIndent(offset,
                      document,
                      ast,
                      document.editorConfig,
                      indenter,
                      IndentingMode.ADJUST_EXISTING_LINE)
      }
      else params.indent
      // The whole blank line is replaced by the indent, so a line holding stray spaces or tabs
      // becomes exactly the computed indent.
      document.edit(document.text.view().replaceOperation(cursorLine.fromChar.toInt(), cursorLine.toChar.toInt(), indent))
      moveAllCarets(InlinePromptPrepareEditorAndInitCodeGenerationClosure1x1(cursorLine, indent))
    }
  }
  // The caret is read again because newLine or the replacement above moved it, and the anchor,
  // range and indent must match the edited text.
  val cursorOffset = editor.multiCaret.primaryCaret.offset
  val indent = currentLineIndent(editor.document.text, cursorOffset)
  val codeGenerationEntity = initCodeGeneration(
    editor = editor,
    anchor = createAnchor(editor.document, cursorOffset, sticky = Sticky.RIGHT),
    generatedRange = TextRange(
      if (rewriteRest) cursorLine.toChar
      else cursorLine.fromChar,
      cursorOffset
    ),
    params = params.copy(indent = indent),
    session = session,
    reporter = reporter,
    undoGroup = undoGroup
  )
  return codeGenerationEntity
}

/**
 * Opens a prompt interline when the editor has none and closes the existing one otherwise, unless
 * a generation is still running.
 */
fun ChangeScope.togglePromptInterline(pluginScope: PluginScope,
                                      editor: EditorEntity,
                                      selectionToRewrite: TextRange? = null,
                                      oldCodeGeneration: AiCodeGenerationEntity? = null,
                                      preserveReviewInterline: Boolean = false,
                                      overrideTargetOffset: Long? = null) {
  val codeGeneration = AiCodeGenerationEntity.editorAttr.entityOnNonUniqueAttribute(editor)
  // Nothing toggles while the editor's generation is in GENERATING state; initCodeGeneration sets
  // that state.
  if (codeGeneration?.state == GenerationState.GENERATING) return
  // singleOrNullOrThrow throws if the editor somehow has more than one prompt interline.
  val existingPromptInterline = EditorInterlineEntity.editorAttr.entities(editor).filterIsInstance<PromptInterlineEntity>().singleOrNullOrThrow()
  if (existingPromptInterline == null) {
    showPromptInterline(pluginScope, editor, selectionToRewrite, oldCodeGeneration, preserveReviewInterline, overrideTargetOffset)
  }
  else hidePromptInterline(editor, existingPromptInterline)
}


fun ChangeScope.showPromptInterline(pluginScope: PluginScope,
                                    editor: EditorEntity,
                                    selectionToRewrite: TextRange? = null,
                                    oldCodeGeneration: AiCodeGenerationEntity? = null,
                                    preserveReviewInterline: Boolean = false,
                                    overrideTargetOffset: Long? = null) {
  if (!editor.exists()) return
  // A re-prompt continues the previous generation's session, and only a brand-new session logs a
  // new InlinePrompt event.
  val session = oldCodeGeneration?.session ?: UID.random()
  if (oldCodeGeneration == null) AiReports.InlinePrompt(ReportUtil.getLanguageId(editor.document)).logNew(session)
  // overrideTargetOffset places the interline somewhere other than the primary caret.
  val offset = overrideTargetOffset ?: editor.multiCaret.primaryCaret.offset
  // The interline sticks left at the offset, renders below its line as an overlay with a fixed
  // line-based height ratio, and is editable but not selectable.
  val interline = newEditorInterline(
    dbClass = PromptInterlineEntity,
    editor = editor,
    offset = offset,
    sticky = Sticky.LEFT,
    renderVisually = true,
    binding = Interline.Binding.BelowLine,
    isView = true,
    isSelectable = false,
    fixedHeightRatio = LineBasedHeight(PROMPT_INTERLINE_HEIGHT_RATIO),
    isEditable = true,
    placement = Interline.Placement.Overlay,
  ) { interline ->
    interline[PromptInterlineEntity.indentAttr] = currentLineIndent(editor.document.text, offset)
    interline[PromptInterlineEntity.sessionAttr] = session
    interline[PromptInterlineEntity.selectionToRewriteAttr] = selectionToRewrite
    interline[PromptInterlineEntity.oldCodeGenerationAttr] = oldCodeGeneration
    interline[PromptInterlineEntity.preserveReviewInterlineAttr] = preserveReviewInterline
  }

  // Without a layout the interline is still created, but it is neither registered as the modal
  // entity nor scrolled into view, where it would otherwise be centred vertically.
  editor.getLayout()?.let {
    it.registerModalEntity(this, interline, EditorModalityPlace.Interline)
    scrollTo(it,
             startOffset = offset,
             endOffset = offset,
             xKind = EditorScrollKind.Smallest,
             yKind = EditorScrollKind.Center,
             animate = false)
  }

  interline.eid.let { interlineEID ->
    oldCodeGeneration?.let { set(it, AiCodeGenerationEntity.cleanUpOnDisposeEIDAttr, interlineEID) }
    // once the interline is gone, clean up the code generations bound to it
    interline.onDispose(pluginScope) {
      // The bound generations are looked up when the interline is disposed, so the lookup finds
      // only generations still pointing at this eid. Cleanup runs later through changeAsync and
      // only when there is something to clean.
      val codeGenerations = AiCodeGenerationEntity.cleanUpOnDisposeEIDAttr.entities(interlineEID)
      if (codeGenerations.isNotEmpty()) {
        pluginScope.changeAsync(InlinePromptShowPromptInterlineClosure2x1(codeGenerations, preserveReviewInterline, pluginScope))
      }
    }
  }
}

/**
 * Closes a prompt interline, logging a close event for its session; it returns silently when the
 * editor is gone, has no layout, or the interline no longer exists.
 */
fun ChangeScope.hidePromptInterline(editor: EditorEntity,
                                    promptInterline: PromptInterlineEntity) {
  if (editor.takeIfExists()?.getLayout() == null) return
  if (!promptInterline.exists()) return
  // Same reporter choice as the view: the previous generation's reporter when present, otherwise a
  // new InlinePrompt reporter for the document's language.
  val reporter = promptInterline.oldCodeGeneration?.reporter ?: AiReports.InlinePrompt(ReportUtil.getLanguageId(editor.document))
  reporter.logClose(promptInterline.session)
  delete(promptInterline)
}

/**
 * Creates the highlighter, the GENERATING code generation entity and its stop-generation gutter
 * widget for the given range and anchor.
 */
internal fun ChangeScope.initCodeGeneration(editor: EditorEntity,
                                            anchor: LocalAnchor,
                                            generatedRange: TextRange,
                                            params: AiGenerationParams,
                                            session: UID,
                                            reporter: AiReports.AiEditorReporter,
                                            undoGroup: AiUndoGroupKey): AiCodeGenerationEntity {
  val pivot = anchor.offset
  // the highlighted range is split around the anchor unless the anchor sits at its end
  val intervals = if (pivot == generatedRange.end) {
    listOf(generatedRange.start to generatedRange.end)
  }
  else {
    // An anchor outside the range that is not at its end throws IllegalStateException.
    check(generatedRange.contains(pivot)) { "Anchor's offset not in the generated interval" }
    listOf(generatedRange.start to pivot, pivot + 1L to generatedRange.end)
  }.map { (from, to) ->
    Interval(EditorLayoutEntity.nextId.incrementAndGet(), from, to, true, true, editorScheme.aiGenerated)
  }
  val lifetimeRangeMarker = new(AiGeneratedChunkHighlighterEntity::class) {
    this.editor = editor
    this.document = editor.document
    // The debug name depends only on the params subtype.
    this.debugName = when (params) {
      is AiGenerationParams.GenerateCode -> "AI Generated Code"
      is AiGenerationParams.GenerateDocumentation -> "AI Generated Documentation"
    }
    this.layer = 75
    this.intervals = Intervals.droppingCollapsed().fromIntervals(intervals)
  }
  // The entity starts in GENERATING state, which blocks togglePromptInterline until the state
  // changes.
  val codeGeneration = new(AiCodeGenerationEntity) {
    it[AiCodeGenerationEntity.editorAttr] = editor
    it[AiCodeGenerationEntity.targetAnchorAttr] = anchor
    it[AiCodeGenerationEntity.stateAttr] = GenerationState.GENERATING
    it[AiCodeGenerationEntity.paramsAttr] = params
    it[AiCodeGenerationEntity.lifetimeRangeMarkerAttr] = lifetimeRangeMarker
    it[AiCodeGenerationEntity.sessionAttr] = session
    it[AiCodeGenerationEntity.reporterAttr] = reporter
    it[AiCodeGenerationEntity.undoGroupAttr] = undoGroup
    // A new generation is bound to no interline; showPromptInterline binds it later if the prompt
    // is reopened for it.
    it[AiCodeGenerationEntity.cleanUpOnDisposeEIDAttr] = null
  }
  registerIgnoredTrimProviderForCodeGeneration(codeGeneration)
  // The stop-generation widget covers the whole line holding the anchor and lives on the
  // highlighter entity.
  val gutterLine = editor.document.text.view().textLineAtOffset(anchor.offset.toInt())
  set(lifetimeRangeMarker,
      DocumentMarkupEntity.gutterWidgetsAttr,
      Intervals.fromSingle(gutterLine.fromChar,
                           gutterLine.toChar,
                           EditorLayoutEntity.nextId.incrementAndGet(),
                           AiStopGenerationGutterWidget(codeGeneration),
                           true,
                           true))
  return codeGeneration
}

/**
 * Replaces a generation with a new one using new params at the same place, keeping its session,
 * reporter and undo group; it returns null if the old one is gone or its text cannot be removed.
 */
fun ChangeScope.rebuildCodeGeneration(oldCodeGeneration: AiCodeGenerationEntity,
                                      newParams: AiGenerationParams,
                                      promptInterline: EditorInterlineEntity): AiCodeGenerationEntity? {
  if (!oldCodeGeneration.exists()) return null
  // These values are read before anything is deleted because they seed the new generation.
  val editor = oldCodeGeneration.editor
  val session = oldCodeGeneration.session
  val reporter = oldCodeGeneration.reporter
  val undoGroup = oldCodeGeneration.undoGroup
  // The returned offset is where the removed fragment was, and it becomes the new generation's
  // start.
  val offset = deleteGeneratedCodeFragment(oldCodeGeneration)
  if (offset == null) {
    logger.error("Failed to regenerate code: failed to deleteGeneratedCodeFragment")
    return null
  }
  // Code and documentation generations have separate preparation paths chosen by the params
  // subtype.
  val newCodeGeneration = when (newParams) {
    is AiGenerationParams.GenerateCode ->
      prepareEditorAndInitCodeGeneration(editor, offset, newParams, session, reporter, undoGroup)
    is AiGenerationParams.GenerateDocumentation ->
      prepareEditorAndInitDocumentationGeneration(editor, offset, newParams, session, reporter, undoGroup)
  }
  // The old generation and the prompt interline are removed only after the new generation exists;
  // takeIfExists tolerates either being gone already.
  oldCodeGeneration.takeIfExists()?.let { delete(it) }
  promptInterline.takeIfExists()?.let { delete(it) }
  return newCodeGeneration
}

/**
 * Renders the prompt text field with history recall, a Generate button and an Enter handler that
 * submits the prompt asynchronously.
 */
@Composable
internal fun ElnoviaContext.promptInputWithHistory(model: TextInputModel, isRewrite: Boolean) {
  val pluginScope = LocalPluginScope.current
  // History may not exist yet; addToHistory creates it on first use, and until then the list is
  // empty.
  val inputHistory = InputHistory.keyAttr.entity(AiPromptInputHistoryKey)
  val historyPrompts = inputHistory?.history ?: emptyList()
  // isEmpty drives both the greyed-out icon and the disabled state of the Generate button.
  val isEmpty = read(model.state).content.isEmpty()

  val style = defaultTextInputStyle()
  val paddingStart = 12.dp
  val paddingEnd = 8.dp
  val buttonStyle = tinyGhostButtonStyle().let {
    if (isEmpty) {
      // An empty input greys out the Generate button's icon.
      it.copy(
        decorations = it.decorations.copy(
          colors = mapOf(
            "icon" to theme[ThemeKeys.secondaryButtonTextDisabled]
          )
        )
      )
    }
    else it
  }
  withModifier(Modifier.padding(vertical = 8.dp)) {
    textInputWithHistory(
      model = model,
      inputHistory = historyPrompts,
      onEnter = { prompt: String ->
        pluginScope.changeAsync(InlinePromptPromptInputWithHistoryClosure2x1(prompt))
      },
      placeholder = if (isRewrite) {
        "Describe how to change this code. ${historyPlaceHolder()}"
      }
      else {
        "Ask AI to write some code. ${historyPlaceHolder()}"
      },
      content = {
        ActionGhostButton(
          CommonTrigger.Confirm,
          buttonStyle,
          IconKeys.Ai.send,
          "Generate",
          !isEmpty,
        )
      },
      inlays = emptyList(),
      inlayRenderer = {},
      findHistoryItemForPrefix = { inputString: String ->
        if (inputString.isNotEmpty()) {
          // The newest matching entry wins, because addToHistory puts new prompts first; for
          // history [print all, parse] and input "p", this returns "print all".
          historyPrompts.firstOrNull { it.startsWith(inputString) }
        }
        else null
      },
      style = style.copy(
        minHeight = 33.dp,
        shape = RoundedCornerShape(4.dp),
        colors = aiTextInputColors().let { c ->
          c.copy(
            default = c.default.copy(
              fill = theme[ThemeKeys.editorBackground],
            ),
            disabled = c.disabled.copy(
              fill = theme[ThemeKeys.editorBackground],
            ),
            focused = c.focused.copy(
              fill = theme[ThemeKeys.editorBackground],
            ),
          )
        },
        padding = PaddingValues(paddingStart, 8.dp, paddingEnd, 8.dp),
      ),
      editorModelFactory = ::simpleEditorModel,
    )
  }
}

/**
 * Records a submitted prompt as the newest history entry, creating the durable history entity the
 * first time.
 */
internal fun ChangeScope.addToHistory(prompt: String) {
  val history = InputHistory.keyAttr.entity(AiPromptInputHistoryKey) ?: new(InputHistory) {
    it[InputHistory.keyAttr] = AiPromptInputHistoryKey
    it[InputHistory.historyAttr] = listOf()
    // The storage key makes the history entity durable in the frontend database.
    it[Durable.storageKeyAttr] = getFrontendDbStorageKey()
  }
  // Only a repeat of the newest entry is skipped: with history [b, a], adding "a" gives [a, b, a],
  // and adding "a" again leaves it unchanged.
  if (history.history.firstOrNull() != prompt) {
    set(history, InputHistory.historyAttr, listOf(prompt) + history.history)
  }
}
