package fleet.mercury.frontend.util

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.swift.lexer.SwiftTokenTypes
import fleet.com.jetbrains.swift.parser.SwiftParserDefinition

private val ESCAPED_ANY_TYPE = doEscape("Any")
private const val DOLLAR = "$"

private val KEYWORDS = MutableCharSequenceTrie.charSequenceTrieOf(SwiftTokenTypes.KEYWORDS.types.map { it.toString() })

fun CharSequence.textPresentation(kind: EscapeKind): CharSequence {
    when (kind) {
        EscapeKind.nonQualifiedRef -> {
            // A bare Any is returned as is in reference position; the escaped form is also kept,
            // so the general path never strips its backticks.
            if (contentEquals("Any")) return "Any" // do not escape
            if (contentEquals(ESCAPED_ANY_TYPE)) return ESCAPED_ANY_TYPE // do not escape
        }
        else -> {}
    }
    return unescapeName().escapeName(kind)
}

/**
 * If the name is enclosed in backticks (`), it strips the quotes.
 */
internal fun CharSequence.unescapeName(): CharSequence {
    if (length < 2) return this

    // backticks around `type`?
    val prefix = if (startsWith('`')) 1 else 0
    val suffix = if (endsWith('`')) 1 else 0
    val limit = prefix + suffix
    // Only strips when at least one backtick is present and something remains; a bare "``" (limit
    // 2, length 2) is returned unchanged.
    return if (limit in 1 until length) {
        subSequence(prefix, length - suffix)
    } else {
        this
    }
}

/**
 * If the qualified name has backticks in its components (types or type.member etc.), it strips all those quotes.
 */
internal fun CharSequence.unescapeQualifiedTypeName(): CharSequence {
    return if (contains('`')) {
        split('.').joinToString(separator = ".") { it.unescapeName() }
    } else this
}

/**
 * Splits a qualified name by '.' and escapes each part separately.
 */
internal fun CharSequence.escapeQualifiedTypeName(): CharSequence {
    return if (contains('.')) {
        // The first component only needs keyword escaping; later components also escape Type and
        // Protocol, e.g. "Foo.Type" becomes "Foo.`Type`".
        mapElements(this, { it.escapeName() }, { it.escapeInnerTypeName() })
    } else {
        escapeName()
    }
}

// Maps the first '.'-separated element with mapFirst and all following elements with mapRest.
private inline fun mapElements(
    name: CharSequence,
    crossinline mapFirst: (CharSequence) -> CharSequence,
    crossinline mapRest: (CharSequence) -> CharSequence
): String {
    return name.split('.').asSequence().mapIndexed { index, part ->
        if (index == 0) mapFirst(part) else mapRest(part)
    }.joinToString(".")
}

fun CharSequence.escapeName(): CharSequence =
    if (needsEscaping) doEscape(this) else this

private inline val CharSequence.needsEscaping: Boolean
    get() {
        // Text already starting or ending with a backtick is treated as escaped, so escaping never
        // doubles the quotes.
        if (startsWith("`") || endsWith("`")) return false
        return KEYWORDS.contains(this) || contentEquals(DOLLAR)
    }

private inline fun doEscape(name: CharSequence): String = "`$name`"

private fun CharSequence.escapeInnerTypeName(): CharSequence =
    if (isReservedMemberName()) doEscape(this) else escapeName()

private fun CharSequence.isReservedMemberName(): Boolean =
    when {
        contentEquals("Type") -> true
        contentEquals("Protocol") -> true
        else -> false
    }

// Returns the token type only if the whole text lexes as a single token.
private fun CharSequence.asTokenType(): IElementType? {
    val lexer = SwiftParserDefinition.getLexer()
    lexer.start(this)
    val tokenType = lexer.getTokenType()
    lexer.advance()
    // A second token means the text is not one lexeme, so null is returned and the caller falls
    // back to plain keyword escaping.
    return if (lexer.getTokenType() != null) null else tokenType
}

fun CharSequence.escapeName(kind: EscapeKind): CharSequence {
    val tokenType = asTokenType() ?: return escapeName()
    val tokenSet: TokenSet = when (kind) {
        EscapeKind.parameterDeclaration -> SwiftTokenTypes.PARAMETER_NAMES
        EscapeKind.trailingClosureArgument -> SwiftTokenTypes.TRAILING_CLOSURE_ARGUMENT_NAMES
        EscapeKind.qualifiedRef -> SwiftTokenTypes.REFERENCE_NAMES
        EscapeKind.memberDeclaration -> SwiftTokenTypes.MEMBER_DECLARATION_NAMES
        EscapeKind.nonQualifiedRef -> SwiftTokenTypes.NON_QUALIFIED_REFERENCE_NAMES
        EscapeKind.importPathName -> SwiftTokenTypes.IMPORT_PATH_NAMES
    }
    // "$" is always escaped here, even if the token set for this kind contains its token type.
    return if (contentEquals(DOLLAR)) {
        doEscape(this)
    } else {
        // Tokens allowed as names in this position stay bare; anything else goes through keyword
        // escaping.
        if (tokenSet.contains(tokenType)) this else escapeName()
    }
}
