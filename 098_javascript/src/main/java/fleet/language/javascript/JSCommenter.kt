/*
 * Supplies the JavaScript comment syntax: line, block and documentation markers with their token
 * types. The /!* and *!/ forms replace existing block comment markers when a region that contains
 * them is commented out.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter

class JSCommenter : CodeDocumentationAwareCommenter<IElementType> {

    override val blockCommentPrefix: String = "/*"
    override val blockCommentSuffix: String = "*/"
    override val commentedBlockCommentPrefix: String = "/!*"
    override val commentedBlockCommentSuffix: String = "*!/"

    override val lineCommentPrefix: String = "//"

    override val lineCommentTokenType: IElementType = JSTokenTypes.END_OF_LINE_COMMENT
    override val blockCommentTokenType: IElementType = JSTokenTypes.C_STYLE_COMMENT
    override val documentationCommentTokenType: IElementType = JSTokenTypes.DOC_COMMENT

    override val documentationCommentPrefix = "/**"
    override val documentationCommentLinePrefix = "*"
    override val documentationCommentSuffix = "*/"

    /**
     * Only a DOC_COMMENT token counts; a null element gives false, since null never equals that
     * type.
     */
    override fun isDocumentationComment(element: SyntaxNode?): Boolean {
        return element?.type == JSTokenTypes.DOC_COMMENT
    }
}
