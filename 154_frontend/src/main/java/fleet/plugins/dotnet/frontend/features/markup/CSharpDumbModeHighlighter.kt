package fleet.plugins.dotnet.frontend.features.markup

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.TodoNodeExtender
import fleet.lang.intellij.common.TodoNodeExtender.Companion.COMMENT_TODO
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.CHARACTER_LITERAL
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.CONTEXTUAL_KEYWORDS
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.C_STYLE_COMMENT
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.END_OF_LINE_COMMENT
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.FLOAT_LITERAL
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.GET_KEYWORD
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.IDENTIFIER
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.INIT_KEYWORD
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.INTEGER_LITERAL
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.KEYWORDS
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.OPERATORS
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.PREPROCESSOR
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.SET_KEYWORD
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType.STRINGS
import fleet.plugins.dotnet.frontend.features.psi.parentDeclarationType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

import elnovia.model.components.editor.TextAttributesKey

val CSharpHighlightingLexerExtender = IntellijHighlightingLexerExtender(
        listOf(
                END_OF_LINE_COMMENT to TodoNodeExtender(),
                C_STYLE_COMMENT to TodoNodeExtender())
)


fun csharpNodeHighlighter(node: SyntaxNode): TextAttributesKey? {
    val type = node.type
    // Only IElementType node types are matched below; a node with any other kind of type returns
    // null before the when is reached.
    if (type !is IElementType)
        return null

    // Branches are tried top to bottom and the first match wins, so a type in more than one set
    // takes the earlier key; a type in both KEYWORDS and OPERATORS would get keyword.
    return when (type) {
        // Checked before the PREPROCESSOR set, so a preprocessor message gets generalId even if
        // that set also holds its type.
        CSharpTokenType.PP_MESSAGE -> CsHighlightingScheme.generalId
        in KEYWORDS,
        in CONTEXTUAL_KEYWORDS -> CsHighlightingScheme.keyword
        in STRINGS -> CsHighlightingScheme.string
        in PREPROCESSOR -> CsHighlightingScheme.preprocessor
        in OPERATORS -> CsHighlightingScheme.operator
        // The accessor keywords are listed by name, so they get keyword whether or not the sets
        // above contain them.
        GET_KEYWORD,
        SET_KEYWORD,
        INIT_KEYWORD -> CsHighlightingScheme.keyword
        FLOAT_LITERAL,
        INTEGER_LITERAL -> CsHighlightingScheme.number
        CHARACTER_LITERAL -> CsHighlightingScheme.string
        C_STYLE_COMMENT -> CsHighlightingScheme.comment
        END_OF_LINE_COMMENT -> {
            // Comments starting with three slashes are C# XML documentation comments. For example,
            // "/// <summary>" gets commentDoc, while "// note" stays a plain comment.
            if (node.text.startsWith("///"))
                CsHighlightingScheme.commentDoc
            else
                CsHighlightingScheme.comment
        }
        COMMENT_TODO -> CsHighlightingScheme.commentTodo
        // An identifier is classed by its parent's role: a name at a method call, field use or
        // type use takes that kind's key, and one wrapped as a contextual keyword shows as a
        // keyword.
        IDENTIFIER -> {
            val parent = node.parent()
            when (parent?.type) {
                CsNode.METH_CALL_ROLE -> CsHighlightingScheme.methodId
                CsNode.FIELD_USAGE_ROLE -> CsHighlightingScheme.fieldId
                CsNode.TYPE_USAGE_ROLE -> CsHighlightingScheme.classId
                CsNode.CONTEXTUAL_KEYWORD_WRAPPER -> CsHighlightingScheme.keyword
                // For a declared name the grandparent, the declaration itself, decides. For
                // example, the name in "struct Point" has a STRUCT_DECLARATION grandparent and
                // gets structId, while a name whose grandparent is a type use or an extern alias
                // directive gets null.
                CsNode.DECLARATION_ID_ROLE -> {
                    val grandPa = parent.parent()
                    when (grandPa?.type) {
                        CsNode.TYPE_USAGE_ROLE,
                        CsNode.EXTERN_ALIAS_DIRECTIVE -> null
                        CsNode.CLASS_DECLARATION,
                        CsNode.DELEGATE_DECLARATION,
                        CsNode.USING_DIRECTIVE,
                        CsNode.ATTRIBUTE_DECLARATION,
                        CsNode.CLASSRECORD_DECLARATION -> CsHighlightingScheme.classId
                        CsNode.STRUCTRECORD_DECLARATION -> CsHighlightingScheme.structRecordId
                        CsNode.STRUCT_DECLARATION -> CsHighlightingScheme.structId
                        CsNode.ENUM_DECLARATION -> CsHighlightingScheme.enumId
                        CsNode.INTERFACE_DECLARATION -> CsHighlightingScheme.interfaceId
                        CsNode.NAMESPACE_FILE_SCOPE_HEADER,
                        CsNode.NAMESPACE_BLOCK_DECLARATION -> CsHighlightingScheme.namespaceId
                        CsNode.METHOD_DECLARATION -> CsHighlightingScheme.methodId
                        CsNode.PROPERTY_DECLARATION -> CsHighlightingScheme.propertyId
                        CsNode.LAMBDA_PARAMETER_ROLE,
                        CsNode.PARAMETER_DECLARATION -> CsHighlightingScheme.parameterId
                        CsNode.ENUM_MEMBER_DECLARATION,
                        CsNode.EVENT_DECLARATION,
                        CsNode.TUPLE_FIELD_ROLE,
                        CsNode.INPLACE_RECORD_FIELD_DECLARATION,
                        CsNode.CONST_DECLARATION,
                        CsNode.FIELD_DECLARATION -> CsHighlightingScheme.fieldId
                        // A constructor name and a name in PARENT_LIST take the key of the
                        // declaration enclosing them, found by parentDeclarationType. Inside a
                        // struct that is structId, inside a record struct structRecordId, and
                        // inside anything else, including when no type comes back, classId.
                        CsNode.PARENT_LIST,
                        CsNode.CTOR_DECLARATION -> {
                            when (grandPa.parentDeclarationType()) {
                                CsNode.STRUCT_DECLARATION -> CsHighlightingScheme.structId
                                CsNode.STRUCTRECORD_DECLARATION -> CsHighlightingScheme.structRecordId
                                else -> CsHighlightingScheme.classId
                            }
                        }
                        else -> CsHighlightingScheme.generalId
                    }
                }
                else -> CsHighlightingScheme.generalId
            }
        }
        else -> null
    }
}
