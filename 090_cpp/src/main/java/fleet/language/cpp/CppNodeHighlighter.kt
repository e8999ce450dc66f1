package fleet.language.cpp

import com.cpp.lexer.CppKeywordElementType
import com.cpp.lexer.CppTokenTypes
import elnovia.model.components.editor.TextAttributesKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Colours a node of the C++ syntax tree by its token type. Only tokens are coloured: composite
 * nodes, identifiers and brackets get null and keep the plain text colour until clangd's semantic
 * tokens arrive (see [CppHighlightingMapper]).
 */
internal fun SyntaxNode.cppNodeHighlighter(): TextAttributesKey? =
  when (val nodeType = type) {
    CppTokenTypes.EOL_COMMENT, CppTokenTypes.BLOCK_COMMENT -> CppEditorScheme.comment
    CppTokenTypes.DOXYGEN_BLOCK_COMMENT -> CppEditorScheme.commentDoc
    CppTokenTypes.STRING_LITERAL, CppTokenTypes.RAW_STRING_LITERAL, CppTokenTypes.CHARACTER_LITERAL -> CppEditorScheme.string
    CppTokenTypes.NUMBER -> CppEditorScheme.number
    // #include, #include_next and every other preprocessor directive.
    CppTokenTypes.INCLUDE_DIRECTIVE, CppTokenTypes.INCLUDE_NEXT_DIRECTIVE, CppTokenTypes.DIRECTIVE -> CppEditorScheme.metadata
    CppTokenTypes.OPERATOR -> CppEditorScheme.punctuationOperator
    CppTokenTypes.SEMICOLON -> CppEditorScheme.punctuation
    else -> when {
      nodeType !is CppKeywordElementType -> null
      // The literal keywords take the colours of the values they stand for.
      else -> when (text.toString()) {
        "true", "false" -> CppEditorScheme.boolean
        "nullptr" -> CppEditorScheme.predefinedConstant
        "this" -> CppEditorScheme.`this`
        else -> CppEditorScheme.keyword
      }
    }
  }
