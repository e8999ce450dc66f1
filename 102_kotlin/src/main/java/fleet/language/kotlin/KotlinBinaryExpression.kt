/*
 * Chooses the indent for lines inside a Kotlin binary expression from the operator token found
 * under its OPERATION_REFERENCE child. Elvis, assignments and all remaining operators each get an
 * indent built from the editor config's sizes. The arithmetic, comparison and logical operators
 * are handed to the base BinaryExpression logic instead. Whitespace and comments are filtered out
 * of that base logic through the predicate passed to its constructor.
 */
package fleet.language.kotlin

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.BinaryExpression
import fleet.frontend.lang.Indent
import fleet.frontend.lang.indent.DefaultNodeIndent
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/**
 * The lambda keeps only tokens that are neither whitespace nor comments for the base class;
 * isAlignMultilineBinaryExpression is passed through as the base class's alignment setting.
 */
internal class KotlinBinaryExpression(elementType: IElementType) : BinaryExpression(
    elementType.toString(),
    { it.type !in KtTokens.WHITESPACES.types && it.type !in KtTokens.COMMENTS.types },
    ::isAlignMultilineBinaryExpression,
) {
    override fun indentForChild(
        parent: SyntaxNode,
        child: SyntaxNode?,
        lineStart: Long,
        text: Text,
        path: FileAddress?,
        editorConfig: EditorConfigs,
    ): Indent {
        // Without an operation reference or a first child inside it, the default node indent is
        // used.
        val operator = parent.findFirstChild(KtNodeTypes.OPERATION_REFERENCE)?.firstChild()
            ?: return DefaultNodeIndent.indentForChild(parent, child, lineStart, text, path, editorConfig)
        return when (val operatorToken = operator.type as IElementType) {
            // ELVIS is matched here before the alignment set is checked, so an elvis line always
            // gets this indent and never the base alignment.
            KtTokens.ELVIS -> {
                // The continuationIndentInElvis setting picks the continuation size when on and
                // the regular indent size when off.
                val indent = if (continuationIndentInElvis(editorConfig, path)) {
                    editorConfig.continuationIndentSize(path)
                } else editorConfig.indentSize(path)
                Indent.createIndentRelativeLineStart(editorConfig, path, parent, text, indent)
            }

            in ALIGN_FOR_BINARY_OPERATIONS -> {
                super.indentForChild(parent, child, lineStart, text, path, editorConfig)
            }
            in KtTokens.ALL_ASSIGNMENTS -> {
                Indent.createIndentRelativeLineStart(
                    editorConfig,
                    path,
                    parent,
                    text,
                    editorConfig.indentSize(path)
                )
            }
            else -> Indent.createIndentRelativeLineStart(
                editorConfig,
                path,
                parent,
                text,
                editorConfig.continuationIndentSize(path)
            )
        }
    }

    companion object {
        /**
         * Operators in this set go to the base BinaryExpression indent instead of a fixed size.
         */
        private val ALIGN_FOR_BINARY_OPERATIONS: TokenSet =
            TokenSet.create(
                KtTokens.MUL,
                KtTokens.DIV,
                KtTokens.PERC,
                KtTokens.PLUS,
                KtTokens.MINUS,
                KtTokens.ELVIS,
                KtTokens.LT,
                KtTokens.GT,
                KtTokens.LTEQ,
                KtTokens.GTEQ,
                KtTokens.ANDAND,
                KtTokens.OROR,
            )
    }
}
