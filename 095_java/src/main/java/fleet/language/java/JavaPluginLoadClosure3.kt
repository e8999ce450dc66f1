/*
 * Registers Java node-aspect handlers with the given AspectsRegistrar. Each register call pairs a
 * NodeAspectKey (an aspect plus a token or element type) with a handler object.
 * registerDefaultBlock attaches handlers to block-like elements such as code blocks, classes and
 * parameter lists. Token-level aspects cover identifiers, comments, literals and brackets.
 * Element-level aspects cover indentation, presentation and folding.
 */
package fleet.language.java

import fleet.ast.CommentNodeAspect
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.ElementType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.ValueNodeAspect
import fleet.frontend.lang.WordNodeAspect
import fleet.frontend.lang.registerDefaultBlock

internal object JavaPluginLoadClosure3 : (AspectsRegistrar) -> Unit {
    override fun invoke(nodeAspects: AspectsRegistrar): Unit = with(nodeAspects) {
        register(NodeAspectKey(WordNodeAspect, JavaTokenType.IDENTIFIER), JavaPluginLoadClosure3x1)

        // Every type in JAVA_COMMENT_BIT_SET gets the same handler, so a comment type added to
        // that set is covered without a new call here.
        ElementType.JAVA_COMMENT_BIT_SET.types.forEach { elementType ->
            register(NodeAspectKey(CommentNodeAspect, elementType), JavaPluginLoadClosure3x2x1)
        }

        // Ordinary string literals and text blocks are separate token types, so each needs its own
        // value registration.
        register(NodeAspectKey(ValueNodeAspect, JavaTokenType.STRING_LITERAL), JavaPluginLoadClosure3x3)

        register(NodeAspectKey(ValueNodeAspect, JavaTokenType.TEXT_BLOCK_LITERAL), JavaPluginLoadClosure3x4)

        // Each opening and closing token gets its own handler.
        register(NodeAspectKey(BraceNodeAspect.Id, JavaTokenType.LBRACE), JavaPluginLoadClosure3x5)
        register(NodeAspectKey(BraceNodeAspect.Id, JavaTokenType.RBRACE), JavaPluginLoadClosure3x6)
        register(NodeAspectKey(BraceNodeAspect.Id, JavaTokenType.LPARENTH), JavaPluginLoadClosure3x7)
        register(NodeAspectKey(BraceNodeAspect.Id, JavaTokenType.RPARENTH), JavaPluginLoadClosure3x8)
        register(NodeAspectKey(BraceNodeAspect.Id, JavaTokenType.LBRACKET), JavaPluginLoadClosure3x9)
        register(NodeAspectKey(BraceNodeAspect.Id, JavaTokenType.RBRACKET), JavaPluginLoadClosure3x10)
        // LT and GT are registered as braces too, although Java also uses these tokens as
        // comparison operators.
        register(NodeAspectKey(BraceNodeAspect.Id, JavaTokenType.LT), JavaPluginLoadClosure3x11)
        register(NodeAspectKey(BraceNodeAspect.Id, JavaTokenType.GT), JavaPluginLoadClosure3x12)

        registerDefaultBlock(JavaElementType.BASIC_CODE_BLOCK, JavaPluginLoadClosure3x13)

        registerDefaultBlock(JavaElementType.CLASS, JavaPluginLoadClosure3x14)

        // Indentation handlers are keyed by element type: methods, if, switch statements and
        // expressions, try, and binary and polyadic expressions.
        register(NodeAspectKey(NodeIndentAspect.Id, JavaElementType.METHOD), JavaPluginLoadClosure3x15)

        register(NodeAspectKey(NodeIndentAspect.Id, JavaElementType.IF_STATEMENT), JavaPluginLoadClosure3x16)

        register(NodeAspectKey(NodeIndentAspect.Id, JavaElementType.SWITCH_STATEMENT), JavaPluginLoadClosure3x17)
        register(NodeAspectKey(NodeIndentAspect.Id, JavaElementType.SWITCH_EXPRESSION), JavaPluginLoadClosure3x18)

        registerDefaultBlock(JavaElementType.BASIC_ANONYMOUS_CLASS, JavaPluginLoadClosure3x19)
        registerDefaultBlock(JavaElementType.BASIC_UNNAMED_CLASS, JavaPluginLoadClosure3x20)

        register(NodeAspectKey(NodeIndentAspect.Id, JavaElementType.BINARY_EXPRESSION), JavaPluginLoadClosure3x21)
        register(NodeAspectKey(NodeIndentAspect.Id, JavaElementType.POLYADIC_EXPRESSION), JavaPluginLoadClosure3x22)

        // C_STYLE_COMMENT is a token type, yet it is keyed under the same indent aspect as the
        // element types.
        register(NodeAspectKey(NodeIndentAspect.Id, JavaTokenType.C_STYLE_COMMENT), JavaPluginLoadClosure3x23)

        register(NodeAspectKey(NodeIndentAspect.Id, JavaElementType.TRY_STATEMENT), JavaPluginLoadClosure3x24)

        // Methods, classes and fields are the only elements given a presentable aspect here.
        register(NodeAspectKey(PresentableNodeAspect.Id, JavaElementType.METHOD), JavaPluginLoadClosure3x25)
        register(NodeAspectKey(PresentableNodeAspect.Id, JavaElementType.CLASS), JavaPluginLoadClosure3x26)
        register(NodeAspectKey(PresentableNodeAspect.Id, JavaElementType.FIELD), JavaPluginLoadClosure3x27)

        registerDefaultBlock(JavaElementType.BASIC_PARAMETER_LIST, JavaPluginLoadClosure3x28)
        registerDefaultBlock(JavaElementType.BASIC_EXPRESSION_LIST, JavaPluginLoadClosure3x29)

        // The import list is the only element registered as foldable in this registrar.
        register(NodeAspectKey(FoldableNodeAspect.Id, JavaElementType.BASIC_IMPORT_LIST), JavaPluginLoadClosure3x30)
    }
}
