package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import elnovia.StateCell

/**
 * Keeps [highlightingShreds] of an [InlineCompletionInlay] up to date while highlighting is enabled,
 * and resets them to a single unhighlighted shred of [suggestion] otherwise.
 */
internal fun InlineCompletionCompletionInlayClosure2x1(
  highlightingShreds: StateCell<List<HighlightingShred>>,
  suggestion: String,
  inlay: InlineCompletionInlay,
  editor: EditorEntity,
): suspend CoroutineScope.() -> Unit = {

  query(InlineCompletionCompletionInlayClosure2x1x1).asValuesFlow().collectLatest { isEnabled ->
    if (isEnabled) {
      // collectLatest cancels the inner collection whenever the enabled flag changes, so
      // highlighting work never outlives a switch to disabled.
      query(InlineCompletionCompletionInlayQueryClosure2x1x2x1(inlay))
        .asValuesFlow()
        .collectLatest(
          InlineCompletionCompletionInlayClosure2x1x2x2(highlightingShreds, inlay, suggestion, editor))
    } else {
      // With highlighting off, any previously computed shreds are dropped in favour of one plain
      // shred of the whole suggestion.
      highlightingShreds.update(InlineCompletionCompletionInlayClosure2x1x2x1(suggestion))
    }
  }
}
