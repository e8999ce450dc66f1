/*
 * Returns a pair of the captured editor and xmlSyntax's result for it, which is recomputed on
 * every call.
 */
package fleet.language.xml

import fleet.common.document.EditorEntity
import fleet.frontend.lang.ASTContainer

internal class XmlTagHighlighterWatchEditorWithTagsClosure2x1x1(
    private val editor: EditorEntity,
) : () -> Pair<EditorEntity, ASTContainer?> {
    override fun invoke(): Pair<EditorEntity, ASTContainer?> =
        Pair(editor, xmlSyntax(editor))
}
