/*
 * Tells the editor's commenting support that YAML has only line comments, started by "#" and
 * tokenized as YAMLTokenTypes.COMMENT; documentation and block comments are switched off by
 * returning null for their tokens, prefixes and suffixes.
 */
package fleet.language.yaml

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter
import fleet.org.jetbrains.yaml.YAMLTokenTypes

class YamlCommenter: CodeDocumentationAwareCommenter<IElementType> {
    override val documentationCommentTokenType: IElementType?
        get() = null

    /**
     * No node, including a null one, is ever treated as a documentation comment.
     */
    override fun isDocumentationComment(element: SyntaxNode?): Boolean {
        return false
    }

    override val documentationCommentLinePrefix: String? = null

    override val documentationCommentPrefix: String? = null

    override val documentationCommentSuffix: String? = null

    override val lineCommentTokenType: IElementType? = YAMLTokenTypes.COMMENT

    override val lineCommentPrefix = "#"
    override val blockCommentPrefix: String? = null
    override val blockCommentSuffix: String? = null
    override val commentedBlockCommentPrefix: String? = null
    override val commentedBlockCommentSuffix: String? = null
    override val blockCommentTokenType: IElementType? = null
}
