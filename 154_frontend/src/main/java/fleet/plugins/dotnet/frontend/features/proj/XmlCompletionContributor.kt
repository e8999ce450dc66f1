/*
 * Supplies local completions for documents that isXmlCsProjFile accepts. It takes the document's
 * first AST, finds the syntax point at the caret, classifies the completion range there and
 * resolves a schema path against MsbuildProjSchema.schema. It then picks a helper by range type to
 * build an XmlCompletionResult. It wraps that result's item flow in a LocalCompletionResponse
 * anchored at the result's custom offset or else at the range end. Any lookup that finds nothing
 * yields an empty response at the caret instead of null.
 */
package fleet.plugins.dotnet.frontend.features.proj

import andel.text.charSequence
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.SourcePosition
import fleet.frontend.code.completion.LocalCompletionContributor
import fleet.frontend.lang.getAsts
import fleet.language.xml.CompletionRangeType
import fleet.language.xml.findXmlCompletionRangeOrNull
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.LocalCompletionResponse
import fleet.util.UID
import kotlinx.coroutines.flow.emptyFlow

object XmlCompletionContributor : LocalCompletionContributor {
    override suspend fun collectCompletionItems(
        editor: EditorEntity,
        initialOffset: LocalAnchor,
        smart: Boolean,
        autoPopup: Boolean
    ): LocalCompletionResponse? {
        // Only an explicit false result returns null; every later failure returns an empty
        // response instead.
        if (editor.document.isXmlCsProjFile() == false)
            return null
        val caret = initialOffset.offset
        // Each call makes a fresh UID and an empty event flow positioned at the caret captured
        // above.
        fun emptyCompletion() = LocalCompletionResponse(
            UID.random(),
            SourcePosition(editor.document, caret),
            emptyFlow<CompletionEvent>()
        )

        // Only the first AST is consulted; a document with no ASTs falls through to an empty
        // response.
        val receiver = editor.document.getAsts()?.firstOrNull()?.getActualAst()
        val root = receiver?.root() ?: return emptyCompletion()
        val point = root.getPoint(caret) ?: return emptyCompletion()
        val completionRange = findXmlCompletionRangeOrNull(point, caret) ?: return emptyCompletion()
        // The path is checked before any helper runs, so no helper receives a path that
        // isSchemaValid rejects.
        val schemaPath = findSchemaPath(point, caret, MsbuildProjSchema.schema)
        if (!isSchemaValid(schemaPath)) return emptyCompletion()

        // Holds the text currently inside the range, its bounds and the caret; a range 10..14 over
        // "Prop" with caret 12 gives ("Prop", 10, 14, 12).
        val completionSelection = CompletionSelection(
            editor.document.text.view().charSequence(completionRange.start, completionRange.end).toString(),
            completionRange.start,
            completionRange.end,
            caret
        )

        // This when is an expression without else, so a new range type fails compilation until it
        // is handled here; BeforeAttributeValue exits the whole function.
        val xmlCompletionEntries = when (completionRange.type) {
            CompletionRangeType.BeforeAttributeValue -> return emptyCompletion()
            // Tag body and data text share one helper, as do start and end tag renames below.
            CompletionRangeType.InTagBody, CompletionRangeType.Data -> calculateCompletionItemsInTagBody(
                editor,
                completionSelection,
                schemaPath
            )

            CompletionRangeType.NewTag -> calculateCompletionItemsForNewTag(
                editor,
                completionSelection,
                schemaPath
            )

            CompletionRangeType.RenameStartTag, CompletionRangeType.RenameEndTag -> calculateCompletionItemsForTagRename(
                completionSelection,
                schemaPath
            )

            CompletionRangeType.NewAttribute -> calculateCompletionItemsForNewAttribute(
                completionSelection,
                schemaPath
            )

            CompletionRangeType.RenameAttribute -> calculateCompletionItemsForAttributeRename(
                completionSelection,
                schemaPath
            )

            CompletionRangeType.AttributeValue -> calculateCompletionItemsForAttributeValue(
                editor,
                completionSelection,
                schemaPath
            )
        }

        // A helper's customOffset overrides the anchor; with none, a range ending at 14 anchors
        // the items at 14.
        val sourcePosition = SourcePosition(
            editor.document,
            xmlCompletionEntries.customOffset ?: completionRange.end
        )
        return LocalCompletionResponse(UID.random(), sourcePosition, xmlCompletionEntries.items)
    }
}
