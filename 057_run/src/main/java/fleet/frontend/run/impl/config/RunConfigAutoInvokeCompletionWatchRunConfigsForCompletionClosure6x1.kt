/*
 * Decides, for one editor and caret pair, whether completion should open on its own in a run
 * config document. It then either schedules completion at the caret or deletes the editor's
 * LocalAnchor with a derived id. The decision inspects the JSON syntax tree at the caret, and
 * cancellation is logged and rethrown.
 */
package fleet.frontend.run.impl.config

import andel.CapturedOffset
import andel.editor.AnchorId
import andel.editor.Caret
import andel.text.textLineAtOffset
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entity
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.descendantsByOffset
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.editLog
import fleet.common.document.resolveAnchor
import fleet.frontend.code.completion.CompletionOffset
import fleet.frontend.code.completion.scheduleCompletion
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.lang.astAtOffset
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.language.json.parser.asJsonString
import fleet.language.json.parser.isErrorElement
import fleet.language.json.parser.jsonArrayItemsCursor
import fleet.language.json.parser.jsonObjectKeys
import fleet.language.json.parser.prevNonSpace
import fleet.language.json.parser.toJsonObjectProperty
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

/**
 * Triggers completion in a focused run config editor when the caret is inside an empty string,
 * an empty object or array, after a property whose value is missing,
 * or on a blank line of a document with more than one line.
 * Otherwise removes the completion anchor of the editor.
 */
internal class RunConfigAutoInvokeCompletionWatchRunConfigsForCompletionClosure6x1 :
  suspend (CoroutineScope, Pair<EditorEntity, Caret>) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, editorAndCaret: Pair<EditorEntity, Caret>) {
    val (editor, caret) = editorAndCaret
    try {
      // The pair can arrive late after debouncing, so the offset may exceed edited text; an offset
      // equal to the character count, at the very end, is skipped too.
      if (caret.offset >= editor.document.text.charCount) {
        logger.warn { "Ignoring auto-invoke completion check because (outdated) caret offset is out of document" }
        return
      }
      logger.trace { "Checking for auto-invoke completion condition" }
      val text = editor.document.text
      val currentLine = text.view().textLineAtOffset(caret.offset.toInt())
      val isAutoInvokeCondition = run {
        if (caret.hasSelection() || !byEntityType(EditorPopupEntity::class).isEmpty()) {
          logger.trace {
            "Auto-invoke completion condition was not met due to selection or popup"
          }
          return@run false
        }
        if (currentLine.toString().isBlank()) {
          logger.trace { "Auto-invoke completion condition was not met because the file is empty" }
          // A blank caret line qualifies only when the document has more than one line.
          return@run editor.document.text.lineCount > 1
        }
        // The deepest node covering the caret is the last of descendantsByOffset; with no AST all
        // three values are null and the checks below end in false.
        val ast = astAtOffset(editor.document, caret.offset)?.getActualAst()?.root()
        val currentNode = ast?.descendantsByOffset(caret.offset)?.lastOrNull()
        val currentParent = currentNode?.parent()
        if (ast == null)
          logger.info { "Auto-invoke completion condition was not met because AST was missing" }
        when {
          // Requiring the parent to start before the caret excludes a caret just before an opening
          // quote or bracket; e.g. for "" starting at 10, caret 11 lies between the quotes and
          // matches the empty string case.
          currentParent != null && currentParent.startOffset < caret.offset -> {
            if (currentParent.type == JsonElementTypes.STRING_LITERAL && currentParent.asJsonString().isNullOrEmpty()) {
              return@run true
            }
            if (currentParent.type == JsonElementTypes.OBJECT && currentParent.jsonObjectKeys().isEmpty()) {
              return@run true
            }
            if (currentParent.type == JsonElementTypes.ARRAY && currentParent.jsonArrayItemsCursor()?.none() == true) {
              return@run true
            }
          }
        }
        // Covers a property with no value, e.g. a caret after "name": where the parser marks the
        // value as an error element.
        val previous = currentNode?.prevNonSpace()?.toJsonObjectProperty()
        val value = previous?.valueNode
        value != null && value.isErrorElement()
      }
      // The first 20 characters of the editor uid plus a fixed suffix give each editor one stable
      // anchor id across checks.
      val anchorId = AnchorId(UID.fromString("${deprecatedUid(editor).id.take(20)}-RCCompl"))
      if (!isAutoInvokeCondition) {
        // Runs in a change transaction and does nothing when no anchor with this id exists.
        change {
          val anchor = entity(LocalAnchor.anchorIdAttr, anchorId) as LocalAnchor?
          if (anchor != null) {
            delete(anchor)
          }
        }
      }
      else {
        // Skips scheduling when the anchor with this id already resolves to the caret offset, so
        // repeated checks at one position do not reschedule.
        if (resolveAnchor(editor.document, anchorId) != caret.offset) {
          logger.trace { "Auto-invoke completion condition was met. Creating anchor" }
          val capturedOffset = CapturedOffset(caret.offset, editor.document.editLog)
          logger.trace { "Auto-invoke completion condition was met. Scheduling completion" }
          editor.scheduleCompletion(true, true, false, CompletionOffset.ParticularOffset(capturedOffset))
        }
        else logger.trace { "Auto-invoke completion condition was met, but anchor did not move" }
      }
    }
    catch (e: CancellationException) {
      logger.trace(e) { "Auto-invoke completion routine was cancelled" }
      // Rethrowing keeps coroutine cancellation propagating; other exceptions are not caught here.
      throw e
    }
  }
}
