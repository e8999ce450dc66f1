package fleet.language.java

import fleet.com.intellij.psi.StringEscapesTokenTypes
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.java.JavaDocTokenType
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.ElementType
import fleet.com.intellij.psi.java.impl.source.tree.JavaDocElementType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.common.HighlightingLexerNodeExtender
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.TodoNodeExtender
import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

/**
 * Every attribute key below comes from this one generator, keyed by the Java language id's name.
 */
val JavaEditorScheme = EditorSchemeGenerator(javaId.name)

/**
 * The table is built on first lookup only, so the bit sets are read once and later changes to them
 * are not seen.
 */
private val elementTypeToColorScheme: Map<IElementType, TextAttributesKey> by lazy {
  // mapOf keeps the last value for a duplicate key. A token type that sits in one of these bit
  // sets and is also listed explicitly further down gets the explicit entry. For example, a type
  // in both LITERAL_BIT_SET and the number lines ends up as number, not predefinedConstant.
  mapOf(
    *ElementType.KEYWORD_BIT_SET.types.map { it to JavaEditorScheme.keyword }.toTypedArray(),
    *ElementType.LITERAL_BIT_SET.types.map { it to JavaEditorScheme.predefinedConstant }.toTypedArray(),
    *ElementType.OPERATION_BIT_SET.types.map { it to JavaEditorScheme.punctuationOperator }.toTypedArray(),
    *ElementType.ALL_JAVADOC_TOKENS.types.map { it to JavaEditorScheme.comment }.toTypedArray(),
    JavaTokenType.IDENTIFIER to JavaEditorScheme.identifier.copy(hoverableKind = HoverableKind.HyperLink),
    JavaTokenType.AT to JavaEditorScheme.metadata,

    JavaElementType.BASIC_TYPE to JavaEditorScheme.typeParameter,
    JavaElementType.BASIC_TYPE_PARAMETER to JavaEditorScheme.typeParameter,

    JavaTokenType.INTEGER_LITERAL to JavaEditorScheme.number,
    JavaTokenType.LONG_LITERAL to JavaEditorScheme.number,
    JavaTokenType.FLOAT_LITERAL to JavaEditorScheme.number,
    JavaTokenType.DOUBLE_LITERAL to JavaEditorScheme.number,
    JavaTokenType.STRING_LITERAL to JavaEditorScheme.string,
    JavaTokenType.TEXT_BLOCK_LITERAL to JavaEditorScheme.string,

    StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN to JavaEditorScheme.stringEscape,
    StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN to JavaEditorScheme.invalid,
    StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN to JavaEditorScheme.invalid,

    JavaTokenType.CHARACTER_LITERAL to JavaEditorScheme.string,

    JavaTokenType.LPARENTH to JavaEditorScheme.punctuationOperator,
    JavaTokenType.RPARENTH to JavaEditorScheme.punctuationOperator,
    JavaTokenType.LBRACE to JavaEditorScheme.punctuationOperator,
    JavaTokenType.RBRACE to JavaEditorScheme.punctuationOperator,
    JavaTokenType.LBRACKET to JavaEditorScheme.punctuationOperator,
    JavaTokenType.RBRACKET to JavaEditorScheme.punctuationOperator,
    JavaTokenType.COMMA to JavaEditorScheme.punctuationOperator,
    JavaTokenType.DOT to JavaEditorScheme.punctuationOperator,
    JavaTokenType.SEMICOLON to JavaEditorScheme.punctuationOperator,

    JavaTokenType.C_STYLE_COMMENT to JavaEditorScheme.comment,
    JavaDocElementType.DOC_COMMENT to JavaEditorScheme.commentDoc,
    JavaTokenType.END_OF_LINE_COMMENT to JavaEditorScheme.comment,

    TokenType.BAD_CHARACTER to JavaEditorScheme.invalid,

    JavaDocTokenType.DOC_TAG_NAME to JavaEditorScheme.commentDocTag,
    JavaDocElementType.DOC_PARAMETER_REF to JavaEditorScheme.commentDocValue,

    TodoNodeExtender.COMMENT_TODO to JavaEditorScheme.commentTodo,
  )
}

/**
 * Each pair binds an extender to one token type, so only plain string literals get the node
 * extender, while text blocks and character literals do not.
 */
val javaHighlightingLexerExtender = IntellijHighlightingLexerExtender(listOf(
  JavaTokenType.STRING_LITERAL to HighlightingLexerNodeExtender(JavaHighlightingColorsJavaHighlightingLexerExtenderClosure),
  JavaTokenType.END_OF_LINE_COMMENT to TodoNodeExtender(),
  JavaTokenType.C_STYLE_COMMENT to TodoNodeExtender()
))

/**
 * Lookup by node type only. Any type that is neither an identifier nor in the table returns null,
 * which leaves that node without an attribute.
 */
fun intellijElementHighlighter(z: SyntaxNode): TextAttributesKey? = when (z.type) {
  // An identifier with no parent has a null type here and falls to the else branch as a plain
  // identifier.
  JavaTokenType.IDENTIFIER -> when (z.parent()?.type) {
    JavaElementType.BASIC_PARAMETER -> JavaEditorScheme.parameter
    JavaElementType.CLASS -> JavaEditorScheme.`class`
    // Enum constant names share the static field style.
    JavaElementType.ENUM_CONSTANT -> JavaEditorScheme.staticField
    JavaElementType.METHOD -> JavaEditorScheme.functionDeclaration
    JavaElementType.FIELD -> JavaEditorScheme.field

    // a reference whose grandparent is a call names the called function
    JavaElementType.REFERENCE_EXPRESSION -> when {
      (z.parent()?.parent()?.type == JavaElementType.METHOD_CALL_EXPRESSION) -> JavaEditorScheme.functionCall
      else -> JavaEditorScheme.identifier
    }

    // For an annotation such as @Override, the identifier sits in a code reference whose parent is
    // ANNOTATION, so it gets metadata, matching the AT token's colour.
    JavaElementType.BASIC_JAVA_CODE_REFERENCE -> when {
      (z.parent()?.parent()?.type == JavaElementType.ANNOTATION) -> JavaEditorScheme.metadata
      else -> JavaEditorScheme.identifier
    }

    else -> JavaEditorScheme.identifier
  }.copy(hoverableKind = HoverableKind.HyperLink)
  else -> elementTypeToColorScheme[z.type]
}
