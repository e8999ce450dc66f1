/*
 * Supports the editor side of AI code generation: it finds the generated text range from a range
 * marker, keeps those lines out of trimming, opens a review interline below the generated code,
 * renders that interline, and removes or restores generated text when it is declined.
 * finishGenerationAndRequestReview creates the interline, registers it as modal, scrolls to it,
 * and stores the interline's eid on the generation. When the interline is disposed, that eid is
 * used to find the linked generations and schedule an async change for them. declineChanges picks
 * replaceGeneratedCodeFragment or deleteGeneratedCodeFragment, and both read range() and edit
 * inside the generation's undo group.
 */
package fleet.ai.frontend.editor

import andel.editor.EditorScrollKind
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.operation.Sticky
import andel.text.TextRange
import andel.text.deleteOperation
import andel.text.replaceOperation
import andel.text.textLineAtOffset

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities

import fleet.common.document.DocumentEntity
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.EditorModalityPlace
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.editor.components.newEditorInterline
import fleet.frontend.editor.edit
import fleet.frontend.editor.generatedEdit
import fleet.frontend.editor.layout
import fleet.frontend.editor.scrollTo
import fleet.frontend.ui.editor.GutterLayout
import fleet.kernel.cascadeDelete
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProvider
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProviderEntity
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.sideEffect
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.EditorLineHeightKey
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.loop.tryToInvalidateCurrentFrame

/**
 * Passed to LineBasedHeight as the fixed height of the review interline created in
 * finishGenerationAndRequestReview.
 */
private const val REVIEW_INTERLINE_HEIGHT_RATIO = 146L
private const val DEFAULT_LINE_HEIGHT = 22f

/**
 * Merges the marker's intervals into one range. Null intervals become an empty list and give null,
 * as do three or more intervals. With two intervals the span runs from the smaller start to the
 * larger end, so [10, 20) and [25, 40) give TextRange(10, 40), gap included.
 */
internal fun AiCodeGenerationEntity.range(): TextRange? {
  val intervals = lifetimeRangeMarker.intervals
                    ?.asIterable()
                    ?.toList() ?: listOf()
  return when (intervals.size) {
    0 -> null
    1 -> intervals.first().let { TextRange(it.from, it.to) }
    2 -> TextRange(minOf(intervals.first().from, intervals.last().from),
                   maxOf(intervals.first().to, intervals.last().to))
    else -> null
  }
}

/**
 * The provider computes range() on every call rather than at registration, so it follows the
 * generated text as it grows or moves.
 */
fun ChangeScope.registerIgnoredTrimProviderForCodeGeneration(codeGeneration: AiCodeGenerationEntity) {
  val ignoredTrimProviderEntity = IgnoredLinesForTrimProviderEntity.new {
    it[IgnoredLinesForTrimProviderEntity.ProviderAttr] = object : IgnoredLinesForTrimProvider {
      override fun ignoredLineRanges(document: DocumentEntity): List<LongRange> {
        // Documents other than the generation's own get no ignored lines.
        if (codeGeneration.editor.document != document) return emptyList()
        val generatedRange = codeGeneration.range() ?: return emptyList()
        val text = document.text
        // Both offsets are mapped to line numbers and returned as one inclusive range, so an end
        // offset at the start of the next line also ignores that line.
        val fromLine = text.view().textLineAtOffset(generatedRange.start.toInt())
        val toLine = text.view().textLineAtOffset(generatedRange.end.toInt())
        return listOf(fromLine.lineNumber..toLine.lineNumber)
      }
    }
  }

  cascadeDelete(codeGeneration, ignoredTrimProviderEntity)
}

/**
 * Returns without creating anything when the generation has no resolvable range.
 */
fun ChangeScope.finishGenerationAndRequestReview(
        pluginScope: PluginScope,
        codeGeneration: AiCodeGenerationEntity,
) {
  val editor = codeGeneration.editor
  val range = codeGeneration.range() ?: return
  val endOffset = range.end.let { initialEndOffset ->
    editor.document.text.view().let { textView ->
      // an end offset right after a line separator is moved back to the end of the previous line
      val textLine = textView.textLineAtOffset(initialEndOffset.toInt())
      val below = textLine.prev()
      if (below == null || initialEndOffset != below.toCharIncludingSeparator) {
        initialEndOffset
      }
      else {
        below.toCharExcludingSeparator
      }
    }
  }

  // Anchored at endOffset with Sticky.LEFT and bound below that line as an overlay. The builder
  // stores the back-reference that reviewGeneratedFragmentInterlineView reads.
  val reviewInterline = newEditorInterline(ReviewGeneratedFragmentInterlineEntity,
                                           editor,
                                           endOffset,
                                           Sticky.LEFT,
                                           /* fillAvailableWidth = */ true,
                                           Interline.Binding.BelowLine,
                                           true,
                                           true,
                                           LineBasedHeight(REVIEW_INTERLINE_HEIGHT_RATIO),
                                           true,
                                           Interline.Placement.Overlay) {
    it[ReviewGeneratedFragmentInterlineEntity.codeGenerationAttr] = codeGeneration
  }

  // Without a layout, the interline still exists but is neither registered as modal nor scrolled
  // into view.
  editor.layout?.let { layout ->
    layout.registerModalEntity(this, reviewInterline, EditorModalityPlace.Interline)
    scrollTo(layout, endOffset, endOffset, EditorScrollKind.Smallest, EditorScrollKind.Center, false)
  }

  // The eid is stored on the generation so the dispose handler can find linked generations by
  // attribute value alone, after the interline entity is gone.
  val reviewInterlineEID = reviewInterline.eid
  set(codeGeneration, AiCodeGenerationEntity.cleanUpOnDisposeEIDAttr, reviewInterlineEID)

  // cleanup system/ephemeral entities on review interline finalization
  reviewInterline.onDispose(pluginScope) {
    // Yields nothing if no generation still carries this eid, and then no change is scheduled.
    val entitiesToCleanup = entities(AiCodeGenerationEntity.cleanUpOnDisposeEIDAttr, reviewInterlineEID)
    if (entitiesToCleanup.isNotEmpty()) {
      // Each generation has its changes declined, then is deleted.
      pluginScope.changeAsync(EditingFinishGenerationAndRequestReviewClosure2x1(entitiesToCleanup))
    }
  }
}

/**
 * Both EditorLineHeightKey and EditorHorizontalScrollState must be present in meta, because they
 * are read with !!. The gutter layout is optional and defaults to a zero-width spacer.
 */
@Composable
fun ElnoviaContext.reviewGeneratedFragmentInterlineView(
  interline: EntityBasedInterline,
  meta: BoundedOpenMap<EditorData, Any>
) {
  val pluginScope = getCurrent(LocalPluginScope)
  // The cast assumes the interline was created by finishGenerationAndRequestReview.
  val reviewInterline = interline.entity as ReviewGeneratedFragmentInterlineEntity
  val codeGeneration = reviewInterline.codeGeneration
  val editor = codeGeneration.editor
  val generationParams = codeGeneration.params
  val reporter = codeGeneration.reporter
  val session = codeGeneration.session
  val lineHeight = meta[EditorLineHeightKey]!!
  val gutterLayout = meta[GutterLayout]
  val gutterWidth = gutterLayout?.width ?: 0.dp

  val hScrollState = meta[EditorHorizontalScrollState]!!

  val defaultCursorModifier = Modifier.pointerHoverIcon(PointerIcon.Default)
  Row(Modifier.fillMaxHeight(), overflow = true) {
    // The spacer matches the gutter width so the interline content lines up with the code text.
    Spacer(Modifier.width(gutterWidth))
    // Shares the editor's horizontal scroll state so the interline content scrolls horizontally
    // together with the code.
    scroll(ScrollDirection.HORIZONTAL,
           propagate = Propagate.STOP,
           scrollBarVisibility = ScrollBarVisibility.NEVER_VISIBLE,
           state = hScrollState,
    ) {
      EditingReviewGeneratedFragmentInterlineViewClosure1x1(hScrollState, generationParams, defaultCursorModifier, reporter, session, pluginScope, codeGeneration, editor, reviewInterline, interline, lineHeight)(this)
    }
  }
}

/**
 * Emits nothing for an empty indent.
 */
@Composable
fun ElnoviaContext.IndentGap(indent: String) {
  if (indent.isNotEmpty()) {
    // Remembered so the same policy instance is reused across recompositions. It neither measures
    // nor places the text child and takes only the minimum constraint size.
    val indentMeasurePolicy = remember {
      MeasurePolicy { _, constraints ->
        layout(constraints.minWidth, constraints.minHeight) {
        }
      }
    }
    Layout({
      UiText(indent, style = TextStyleKeys.code)
    }, measurePolicy = indentMeasurePolicy)

  }
}

/**
 * A non-null contentToRewrite means the generation replaced existing text, so declining restores
 * that text; otherwise the generated text is removed.
 */
fun ChangeScope.declineChanges(codeGeneration: AiCodeGenerationEntity) {
  val contentToRewrite = codeGeneration.params.contentToRewrite
  if (contentToRewrite != null) {
    replaceGeneratedCodeFragment(codeGeneration, contentToRewrite)
  }
  else {
    deleteGeneratedCodeFragment(codeGeneration)
  }
}

/**
 * Replaces the current generated range with oldContent in the generation's undo group. Returns the
 * range start, or null when no range can be resolved.
 */
fun ChangeScope.replaceGeneratedCodeFragment(
  codeGeneration: AiCodeGenerationEntity,
  oldContent: String
): Long? {
  val range = codeGeneration.range() ?: return null

  codeGeneration.editor.edit(this, codeGeneration.undoGroup) {
    document.edit(document.text.view().replaceOperation(range.start.toInt(), range.end.toInt(), oldContent))
  }

  return range.start
}

/**
 * Same as replaceGeneratedCodeFragment but removes the range and goes through generatedEdit
 * instead of edit.
 */
fun ChangeScope.deleteGeneratedCodeFragment(codeGeneration: AiCodeGenerationEntity): Long? {
  val range = codeGeneration.range() ?: return null

  codeGeneration.editor.generatedEdit(this, codeGeneration.undoGroup) {
    document.edit(document.text.view().deleteOperation(range.start.toInt(), range.end.toInt()))
  }

  return range.start
}

internal fun reviewNavigationActions(): Modifier = Modifier.overrideContextActions(
  // The arrow keys move the focus between the buttons of the review toolbar.
  buildAction(ActionId("ai/review/focus-next-button"), "Focus Next Button", EditingReviewNavigationActionsClosure),
  buildAction(ActionId("ai/review/focus-prev-button"), "Focus Prev Button", EditingReviewNavigationActionsClosure2),
)

/**
 * The side effect is keyed on heightRatio and lineHeight, so it reruns only when one of them
 * changes. It hands the dp value and heightRatio.hundredths to the closure run through
 * tryToInvalidateCurrentFrame.
 */
@Composable
fun ElnoviaContext.updateInterlineHeight(
  pluginScope: PluginScope,
  interline: EntityBasedInterline,
  heightRatio: LineBasedHeight,
  lineHeight: Dp
) {
  // Read once outside the side effect so the lambda uses the bindings of this composition.
  val bindings = this.bindings
  sideEffect(heightRatio, lineHeight) {
    tryToInvalidateCurrentFrame(bindings, EditingUpdateInterlineHeightClosure1x1(pluginScope, interline, lineHeight.value, heightRatio.hundredths))
  }
}
