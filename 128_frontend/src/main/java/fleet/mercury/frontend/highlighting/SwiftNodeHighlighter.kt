/*
 * Chooses the editor text attribute for a Swift syntax node, or null for no highlighting.
 * swiftNodeHighlighter asks the soft-keyword highlighter first, then getAttribute, which switches
 * on the node type. Punctuation, comments, strings, regexes, escapes, attributes, directives and
 * error nodes map straight to a scheme key. Identifiers, and keywords used as identifiers, go to
 * findIdentifierType, which finds the nearest enclosing ancestor whose type is a key of
 * IDENTIFIER_KINDS and picks a key from it, marking hoverable keys as hyperlinks. Any other token
 * falls back to the number and keyword lookup in TOKEN_ATTRIBUTES.
 */
package fleet.mercury.frontend.highlighting

import fleet.com.intellij.psi.StringEscapesTokenTypes
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.com.jetbrains.swift.lang.parser.SwiftFileElementType
import fleet.com.jetbrains.swift.lexer.SwiftTokenTypes
import fleet.com.jetbrains.swift.parser.isKeywordUsedAsIdentifier
import fleet.mercury.frontend.util.findParent
import fleet.mercury.frontend.util.parentSkippingDirectives
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

/**
 * Its keys are the ancestor types findIdentifierType stops at, and its values are the default
 * attribute for each. For REFERENCE_EXPRESSION, VARIABLE_DECLARATION and the two enum-case types,
 * findIdentifierType chooses the key itself, so only their keys matter there.
 */
private val IDENTIFIER_KINDS: Map<IElementType, TextAttributesKey> = mapOf(
    SwiftParserTypes.IMPORT_DECLARATION to swiftEditorScheme.identifier,
    SwiftParserTypes.CLASS_DECLARATION to swiftEditorScheme.`class`,
    SwiftParserTypes.ACTOR_DECLARATION to swiftEditorScheme.`class`,
    SwiftParserTypes.ENUM_DECLARATION to swiftEditorScheme.enum,
    SwiftParserTypes.STRUCT_DECLARATION to swiftEditorScheme.struct,
    SwiftParserTypes.EXTENSION_DECLARATION to swiftEditorScheme.`class`,
    SwiftParserTypes.PROTOCOL_DECLARATION to swiftEditorScheme.protocol,
    SwiftParserTypes.FUNCTION_DECLARATION to swiftEditorScheme.functionDeclaration,
    SwiftParserTypes.DEINITIALIZER_DECLARATION to swiftEditorScheme.functionDeclaration,
    SwiftParserTypes.INITIALIZER_DECLARATION to swiftEditorScheme.functionDeclaration,
    SwiftParserTypes.OPERATOR_DECLARATION to swiftEditorScheme.functionDeclaration,
    SwiftParserTypes.PRECEDENCE_GROUP_DECLARATION to swiftEditorScheme.functionDeclaration,
    SwiftParserTypes.SUBSCRIPT_DECLARATION to swiftEditorScheme.functionDeclaration,
    SwiftParserTypes.ASSOCIATED_TYPE_DECLARATION to swiftEditorScheme.typeName,
    SwiftParserTypes.GENERIC_PARAMETER to swiftEditorScheme.typeParameter,
    SwiftParserTypes.TYPE_ALIAS_DECLARATION to swiftEditorScheme.typeName,

    SwiftParserTypes.VARIABLE_DECLARATION to swiftEditorScheme.variable,
    SwiftParserTypes.VALUE_BINDING_PATTERN to swiftEditorScheme.variable,
    SwiftParserTypes.OPTIONAL_BINDING_VARIABLE to swiftEditorScheme.variable,

    SwiftParserTypes.SETTER_CLAUSE to swiftEditorScheme.keyword,
    SwiftParserTypes.GETTER_CLAUSE to swiftEditorScheme.keyword,
    SwiftParserTypes.WILL_SET_CLAUSE to swiftEditorScheme.keyword,
    SwiftParserTypes.DID_SET_CLAUSE to swiftEditorScheme.keyword,

    SwiftParserTypes.PARAMETER to swiftEditorScheme.parameter,
    SwiftParserTypes.CLOSURE_PARAMETER to swiftEditorScheme.parameter,
    SwiftParserTypes.INLINED_PARAMETER to swiftEditorScheme.parameter,
    SwiftParserTypes.TUPLE_TYPE_ELEMENT to swiftEditorScheme.parameter,

    SwiftParserTypes.CALL_EXPRESSION to swiftEditorScheme.functionCall,

    SwiftParserTypes.ARGUMENT_LIST_ITEM to swiftEditorScheme.namedArgument,
    SwiftParserTypes.REFERENCE_TYPE_ELEMENT to swiftEditorScheme.typeName,

    SwiftParserTypes.REFERENCE_EXPRESSION to swiftEditorScheme.identifier,

    SwiftParserTypes.TAGGED_ENUM_CASE to swiftEditorScheme.field,
    SwiftParserTypes.RAW_ENUM_CASE to swiftEditorScheme.field,
    SwiftParserTypes.ENUM_CASE_PATTERN to swiftEditorScheme.identifier,

    SwiftParserTypes.IF_DIRECTIVE to swiftEditorScheme.directive,
    SwiftParserTypes.ELSE_IF_DIRECTIVE to swiftEditorScheme.directive,
    SwiftParserTypes.ROOT_POSTFIX_IF_CONFIG_EXPRESSION to swiftEditorScheme.directive,
    SwiftParserTypes.POSTFIX_IF_CONFIG_ELSE_IF to swiftEditorScheme.directive,

    SwiftParserTypes.SOME_TYPE_ELEMENT to swiftEditorScheme.keyword,
    SwiftParserTypes.ANY_TYPE_ELEMENT to swiftEditorScheme.keyword,

    SwiftParserTypes.PLATFORM_NAME to swiftEditorScheme.identifier,
)

/**
 * handleVariableDeclaration checks this set: a variable declaration whose parent is one of these
 * types is shown as a property, not a variable.
 */
private val TYPE_DECLARATIONS = TokenSet.create(
    SwiftParserTypes.ACTOR_DECLARATION,
    SwiftParserTypes.CLASS_DECLARATION,
    SwiftParserTypes.ENUM_DECLARATION,
    SwiftParserTypes.EXTENSION_DECLARATION,
    SwiftParserTypes.PROTOCOL_DECLARATION,
    SwiftParserTypes.STRUCT_DECLARATION,
)

/**
 * findIdentifierType gives only these keys a hyperlink hover kind; keyword, directive and field
 * results stay plain.
 */
private val HOVERABLE_ATTRIBUTES = hashSetOf(
    swiftEditorScheme.identifier,
    swiftEditorScheme.variable,
    swiftEditorScheme.parameter,
    swiftEditorScheme.functionDeclaration,
    swiftEditorScheme.functionCall,
    swiftEditorScheme.typeName,
    swiftEditorScheme.property,
    swiftEditorScheme.protocol,
    swiftEditorScheme.`class`,
    swiftEditorScheme.enum,
    swiftEditorScheme.struct,
    swiftEditorScheme.typeParameter,
    swiftEditorScheme.namedArgument,
    swiftEditorScheme.enumValue,
)

/**
 * Fallback for tokens no branch of getAttribute names. Keywords are written after numbers, so a
 * type present in both sets ends up with the keyword key.
 */
private val TOKEN_ATTRIBUTES: Map<IElementType, TextAttributesKey> = buildMap {
    fillMap(this, SwiftTokenTypes.NUMBERS, swiftEditorScheme.number)
    fillMap(this, SwiftTokenTypes.KEYWORDS, swiftEditorScheme.keyword)
}

/**
 * A non-null soft-keyword result wins; only a null from it lets the node-type rules run.
 */
fun swiftNodeHighlighter(node: SyntaxNode): TextAttributesKey? {
    return swiftSoftKeywordHighlighter(node) ?: node.getAttribute()
}

/**
 * The type is cast with as?, so a type that is not an IElementType matches no named branch and
 * goes to else.
 */
private fun SyntaxNode.getAttribute(): TextAttributesKey? {
    return when (this.type as? IElementType) {
        SwiftParserTypes.IDENTIFIER -> this.findIdentifierType()
        // Grouping delimiters get punctuationOperator, kept apart from the separators below, which
        // get punctuation.
        SwiftParserTypes.L_CURLY, SwiftParserTypes.R_CURLY,
        SwiftParserTypes.L_BRACKET, SwiftParserTypes.R_BRACKET,
        SwiftParserTypes.L_PAREN, SwiftParserTypes.R_PAREN
        -> swiftEditorScheme.punctuationOperator

        SwiftParserTypes.COMMA, SwiftParserTypes.COLON, SwiftParserTypes.SEMICOLON,
        SwiftParserTypes.DOT, SwiftParserTypes.HASH
        -> swiftEditorScheme.punctuation

        // The template background token from the highlighting lexer is coloured like a comment.
        SwiftHighlightingLexerExtender.TEMPLATE_BACKGROUND,
        SwiftParserTypes.EOL_COMMENT,
        SwiftParserTypes.SHEBANG_COMMENT,
        SwiftParserTypes.BLOCK_COMMENT
        -> swiftEditorScheme.comment

        // Escapes inside strings are excluded here and get stringEscape further down.
        SwiftParserTypes.ISTRING_BEGIN,
        SwiftParserTypes.ISTRING_CONTENT,
        SwiftParserTypes.ISTRING_END,
        SwiftParserTypes.IMULTILINE_STRING_BEGIN,
        SwiftParserTypes.IMULTILINE_STRING_END,
        -> swiftEditorScheme.string
        SwiftParserTypes.REGEX_BEGIN,
        SwiftParserTypes.BARE_SLASH_REGEX_BEGIN,
        SwiftParserTypes.REGEX_CONTENT,
        SwiftParserTypes.BARE_SLASH_REGEX,
        SwiftParserTypes.REGEX_END,
        SwiftParserTypes.BARE_SLASH_REGEX_END,
        -> swiftEditorScheme.regexp

        // Valid and invalid escapes share one key.
        SwiftParserTypes.ISTRING_ESCAPE,
        StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN,
        SwiftParserTypes.ISTRING_ESCAPE_SEQUENCE,
        StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN,
        StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN,
        -> swiftEditorScheme.stringEscape

        // self and super get the keyword colour directly rather than through TOKEN_ATTRIBUTES.
        SwiftParserTypes.INSTANCE_SELF, SwiftParserTypes.SUPER -> swiftEditorScheme.keyword

        // Both whole attribute nodes and their argument parts match, so every piece of an
        // attribute gets the same colour.
        SwiftParserTypes.CUSTOM_ATTRIBUTE,
        SwiftParserTypes.ATTRIBUTE_ARGUMENT, SwiftParserTypes.ATTRIBUTE_ARGUMENT_CLAUSE,
        SwiftParserTypes.ATTRIBUTE_ARGUMENT_LABEL, SwiftParserTypes.ATTRIBUTE_ARGUMENT_VALUE,
        SwiftParserTypes.ATTRIBUTE_INITIALIZER, SwiftParserTypes.ATTRIBUTE_QUALIFIER,
        SwiftParserTypes.ATTRIBUTE,
        -> swiftEditorScheme.attribute

        // Conditional-compilation and line-control nodes get the directive key.
        SwiftParserTypes.COND_IF,
        SwiftParserTypes.COND_ELSE_IF,
        SwiftParserTypes.COND_ELSE,
        SwiftParserTypes.COND_END_IF,
        SwiftParserTypes.LINE_CONTROL_STATEMENT,
        SwiftParserTypes.POSTFIX_IF_CONFIG_ELSE,
        SwiftParserTypes.POSTFIX_IF_CONFIG_ELSE_IF,
        SwiftParserTypes.NESTED_POSTFIX_IF_CONFIG_EXPRESSION,
        -> swiftEditorScheme.directive

        // Parser error nodes get the error key.
        TokenType.ERROR_ELEMENT -> swiftEditorScheme.error

        else -> {
            // Keywords used in identifier position are highlighted like identifiers
            if ((type as? IElementType).let(SwiftTokenTypes.KEYWORDS::contains)
                && isKeywordUsedAsIdentifier(
                    type as? IElementType,
                    parent()?.type as? IElementType,
                )
            ) {
                // A keyword in identifier position goes through the same ancestor search, so, for
                // example, a keyword inside a PARAMETER node gets the parameter key.
                this.findIdentifierType()
            } else {
                // Null unless the token is a number or keyword.
                TOKEN_ATTRIBUTES[this.type as? IElementType]
            }

        }
    }
}

/**
 * Example: an identifier under a REFERENCE_EXPRESSION whose parent is a CALL_EXPRESSION resolves
 * to functionCall. That key is in HOVERABLE_ATTRIBUTES, so the result is a hyperlink copy of it.
 */
private fun SyntaxNode.findIdentifierType(): TextAttributesKey? {
    // Placeholder templates like <#name#> get no identifier highlighting
    if (this.type == SwiftParserTypes.IDENTIFIER && this.text.startsWith("<#") && this.text.endsWith("#>")) return null

    // The search stops at the first ancestor whose type is any key of IDENTIFIER_KINDS, so the
    // innermost matching construct decides the colour.
    val ancestor = this.findParent(IDENTIFIER_KINDS.keys)
    // The parent is used only by the reference-expression and variable-declaration branches.
    val ancestorParent = ancestor?.parentSkippingDirectives()
    // When no ancestor matches, ancestor is null, the map lookup with a null key finds nothing and
    // the result is identifier.
    return when (ancestor?.type) {
        SwiftParserTypes.ACTOR_DECLARATION -> swiftEditorScheme.`class`
        SwiftParserTypes.REFERENCE_EXPRESSION -> handleReferenceExpression(ancestorParent)
        SwiftParserTypes.VARIABLE_DECLARATION -> handleVariableDeclaration(ancestorParent)
        // Enum cases get enumValue here instead of the field key the map gives them.
        SwiftParserTypes.TAGGED_ENUM_CASE,
        SwiftParserTypes.RAW_ENUM_CASE,
        -> swiftEditorScheme.enumValue

        else -> IDENTIFIER_KINDS[ancestor?.type as? IElementType] ?: swiftEditorScheme.identifier

    }.let {
        // Copies rather than changes the key, so the shared scheme values keep their own hover
        // kind.
        if (it in HOVERABLE_ATTRIBUTES) it.copy(hoverableKind = HoverableKind.HyperLink)
        else it
    }
}

/**
 * A reference is a function call only when its direct parent is a call expression; a null parent
 * gives identifier.
 */
private fun handleReferenceExpression(parent: SyntaxNode?): TextAttributesKey {
    return if (parent?.type == SwiftParserTypes.CALL_EXPRESSION) swiftEditorScheme.functionCall
    else swiftEditorScheme.identifier
}

/**
 * Both branches after the first give variable, so only declarations inside one of the
 * TYPE_DECLARATIONS differ, as property.
 */
private fun handleVariableDeclaration(parent: SyntaxNode?): TextAttributesKey {
    return when {
        (parent?.type as? IElementType) in TYPE_DECLARATIONS -> swiftEditorScheme.property
        parent?.type is SwiftFileElementType -> swiftEditorScheme.variable
        else -> swiftEditorScheme.variable
    }
}

/**
 * Writes value for every type in keys into map, overwriting any entry already there for that type.
 */
private fun fillMap(
    map: MutableMap<IElementType, TextAttributesKey>,
    keys: TokenSet,
    value: TextAttributesKey,
) {
    keys.types.forEach { map[it] = value }
}
