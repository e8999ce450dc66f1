/*
 * Supplies completion for C# documents only, and returns null while smart mode is RUNNING. It
 * takes the AST at the caret and passes its root to getCsDummyCompletion. Each candidate string
 * becomes a completion item, and the items are streamed as a flow inside a
 * LocalCompletionResponse. A null return means nothing is contributed.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.ast.AST
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.SourcePosition
import fleet.common.document.getLanguageId
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.frontend.code.completion.LocalCompletionContributor
import fleet.frontend.lang.astAtOffset
import fleet.plugins.dotnet.frontend.cSharpId
import fleet.plugins.dotnet.frontend.features.proj.completionItem
import fleet.protocol.code.completion.LocalCompletionResponse
import fleet.util.UID
import kotlinx.coroutines.flow.asFlow

object DotnetCompletionContributor: LocalCompletionContributor {
  override suspend fun collectCompletionItems(
    editor: EditorEntity,
    initialOffsetAnchor: LocalAnchor,
    smart: Boolean,
    autoPopup: Boolean,
  ): LocalCompletionResponse? {
    if (getLanguageId(editor.document) != cSharpId) {
      return null
    }
    if (smartModeState() == SmartModeState.RUNNING) {
      return null
    }
    val offset = initialOffsetAnchor.offset
    val ast: AST<*>? = astAtOffset(editor.document, offset)?.getActualAst()
    if (ast != null) {
      val completion = getCsDummyCompletion(ast.root(), offset)
      val id = UID.random()
      val sourcePosition = SourcePosition(editor.document, initialOffsetAnchor.offset)
      return LocalCompletionResponse(id, sourcePosition, completion.items.map {
        val selectionSize = completion.replacementEndOffset - completion.replacementStartOffset
        // The second argument is the caret's distance from the replacement start. The last is the
        // item length minus the replaced span. With start 10, end 13, caret 12 and item "Console",
        // those are 2 and 4.
        completionItem(it.item, (offset - completion.replacementStartOffset).toInt(), 0, it.item.length - selectionSize)
      }.asFlow())
    }
    return null
  }
}
