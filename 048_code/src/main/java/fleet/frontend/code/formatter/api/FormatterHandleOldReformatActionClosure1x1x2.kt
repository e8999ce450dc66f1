/*
 * When invoked in a coroutine, reformats an editor's document through legacyReformat in explicit
 * mode, then traces the returned side-effects value.
 */
package fleet.frontend.code.formatter.api

import fleet.common.document.EditorEntity

import kotlinx.coroutines.CoroutineScope

internal class FormatterHandleOldReformatActionClosure1x1x2(
  private val editorEntity: EditorEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    legacyReformat(editorEntity.document, ReformatMode.Explicit(editorEntity, null)).also {
      // The trace message is built lazily inside the lambda.
      reformatLogger.trace { "reformatting caused side-effects = $it" }
    }
  }
}
