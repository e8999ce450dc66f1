/*
 * Decides, for each matched editor and caret pair, whether completion should open by itself in a
 * JSON run-configuration editor, and schedules it at the caret when it should. The emit method
 * first drops carets past the end of the text. It then evaluates the conditions: no selection and
 * no popup, a blank line in a multi-line document, an empty string, object or array around the
 * caret, or a preceding property whose value failed to parse. An anchor id derived from the
 * editor's uid either gates scheduling or is passed to a change when the conditions fail.
 */
package fleet.frontend.run.impl.config

import andel.CapturedOffset
import andel.editor.AnchorId
import andel.editor.Caret
import andel.text.textLineAtOffset
import com.jetbrains.rhizomedb.all
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.descendantsByOffset
import fleet.common.document.EditorEntity
import fleet.frontend.code.completion.CompletionOffset
import fleet.frontend.code.completion.scheduleCompletion
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.lang.astAtOffset
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.rete.Match
import fleet.kernel.rete.withMatch
import fleet.language.json.parser.asJsonString
import fleet.language.json.parser.isErrorElement
import fleet.language.json.parser.jsonArrayItemsCursor
import fleet.language.json.parser.jsonObjectKeys
import fleet.language.json.parser.prevNonSpace
import fleet.language.json.parser.toJsonObjectProperty
import fleet.util.UID
import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal object RunConfigAutoInvokeCompletionWatchRunConfigsForCompletionClosure5 : FlowCollector<Match<Pair<EditorEntity, Caret>>> {
  override suspend fun emit(match: Match<Pair<EditorEntity, Caret>>) {
    withMatch(match) { (editor: EditorEntity, caret: Caret) ->
      try {
        // Guard against outdated caret which points to an outside of document
        if (caret.offset > editor.document.text.charCount) {
          logger.warn { "Ignoring auto-invoke completion check because (outdated) caret offset is out of document" }
          return@withMatch
        }
        logger.trace { "Checking for auto-invoke completion condition" }

        // The caret offset is converted to Int for the text view, so this line lookup relies on
        // the bounds check above.
        val currentLine = editor.document.text.view().textLineAtOffset(caret.offset.toInt())
        val conditionsMet = when {
          // This checks popups across the whole database, not just this editor, so any open popup
          // suppresses auto-completion.
          caret.hasSelection() || EditorComponentEntity.editorAttr.all().any { (comp, _) -> comp is EditorPopupEntity } -> {
            logger.trace { "Auto-invoke completion condition was not met due to selection or popup" }
            false
          }
          currentLine.toString().isBlank() -> {
            logger.trace { "Auto-invoke completion condition was not met because the file is empty" }
            // A blank line counts as met only when the document has more than one line: lineCount
            // 1 gives false, and lineCount 3 gives true.
            editor.document.text.lineCount > 1
          }
          else -> {
            val ast = editor.document.astAtOffset(caret.offset)?.getActualAst()
            val root = ast?.root()
            // A null root leaves the leaf and its parent null, so both checks below evaluate to
            // false.
            if (root == null) {
              logger.info { "Auto-invoke completion condition was not met because AST was missing" }
            }
            // The last descendant at the offset is taken as the innermost node under the caret.
            val leafAtOffset = root?.descendantsByOffset(caret.offset)?.lastOrNull()
            val leafsParent = leafAtOffset?.parent()
            // The parent must start strictly before the caret, so a caret placed right at a
            // container's opening offset does not qualify.
            val emptyContainerAtCaret = leafsParent != null && leafsParent.startOffset < caret.offset && when {
              leafsParent.type == JsonElementTypes.STRING_LITERAL && leafsParent.asJsonString().isNullOrEmpty() ->
                true
              leafsParent.type == JsonElementTypes.OBJECT && leafsParent.jsonObjectKeys().isEmpty() ->
                true
              // A null items cursor makes this comparison false, so the array is not treated as
              // empty.
              leafsParent.type == JsonElementTypes.ARRAY && leafsParent.jsonArrayItemsCursor()?.none() == true ->
                true
              else -> false
            }
            when {
              emptyContainerAtCaret -> true
              else -> {
                // value of the preceding property is still incomplete
                val prevProp = leafAtOffset?.prevNonSpace()?.toJsonObjectProperty()
                val value = prevProp?.valueNode
                // The null-safe comparison yields false when there is no preceding property or
                // value.
                value?.isErrorElement() == true
              }
            }
          }
        }
        // The id is the first 20 characters of the editor's uid plus a fixed suffix, so it is the
        // same on every emission for one editor.
        val anchorId = AnchorId(UID.fromString(editor.deprecatedUid().id.take(20) + "-RCCompl"))
        when {
          conditionsMet -> {
            val currentLocation = editor.document.sharedAnchorStorage.resolveAnchor(anchorId)
            val caretOffset = caret.offset
            when {
              // When the anchor already resolves to the caret offset, nothing is scheduled again
              // at the same place.
              currentLocation != null && currentLocation == caretOffset -> {
                logger.trace { "Auto-invoke completion condition was met, but anchor did not move" }
              }
              else -> {
                logger.trace { "Auto-invoke completion condition was met. Creating anchor" }
                // The offset is captured against the edit log so it can follow later edits.
                val capturedOffset = CapturedOffset(caret.offset, editor.document.editLog)
                logger.trace { "Auto-invoke completion condition was met. Scheduling completion" }
                editor.scheduleCompletion(true, true, false, CompletionOffset.ParticularOffset(capturedOffset))
              }
            }
          }
          else -> {
            change(RunConfigAutoInvokeCompletionWatchRunConfigsForCompletionClosure5x1x6(anchorId))
          }
        }
      }
      catch (ce: CancellationException) {
        logger.trace(ce) { "Auto-invoke completion routine was cancelled" }
        // Cancellation is rethrown after logging so the collecting coroutine still stops; no other
        // exceptions are caught here.
        throw ce
      }
    }
  }
}
