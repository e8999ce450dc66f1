/*
 * Supplies the fixed C# keyword completion items and the token sets used by a dummy completion,
 * plus helpers that find the token at the caret and the declared name of a statement. Each item
 * list is built once, when the file loads, from a string list and keeps that list's order.
 * getStartPosition decides which tokens count as words through isIdToken, which checks them
 * against idToken.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.findDeclarationIdentifier
import fleet.plugins.dotnet.frontend.features.psi.prevToken
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

/**
 * Statement keywords offered together; kopsItems maps them one item per string, in this same
 * order.
 */
val kopses = listOf("while", "for", "foreach", "using", "do", "switch")

val kopsItems = kopses.map { DummyCompletionItem(it) }

val varItem = DummyCompletionItem("var")

val voidItem = DummyCompletionItem("void")

val usingItem = DummyCompletionItem("using")

val asyncItem = DummyCompletionItem("async")

val awaitItem = DummyCompletionItem("await")

val returnItem = DummyCompletionItem("return")

val thisItem = DummyCompletionItem("this")

val newItem = DummyCompletionItem("new")

val caseItem = DummyCompletionItem("case")

val breakItem = DummyCompletionItem("break")

val defaultItem = DummyCompletionItem("default")

val boolItems = listOf(DummyCompletionItem("true"), DummyCompletionItem("false"))

val outItem = DummyCompletionItem("out")

val refItem = DummyCompletionItem("ref")

val paramsItem = DummyCompletionItem("params")

val modifiers = listOf("private", "public", "protected", "internal")

val modifierItems = modifiers.map { DummyCompletionItem(it) }

val baseTypes = listOf("sbyte", "byte", "short", "ushort", "int", "uint", "long", "ulong", "float", "double", "string", "bool")

val baseTypeItems = baseTypes.map { DummyCompletionItem(it) }

val typeKeywords = listOf("class", "interface", "struct", "record", "enum", "delegate")

val typeKeywordItems = typeKeywords.map { DummyCompletionItem(it) }

/**
 * Identifiers and every keyword token count as a word, so a half-typed keyword is still found at
 * the caret.
 */
val idToken: TokenSet = TokenSet.orSet(TokenSet.create(CSharpTokenType.IDENTIFIER), CSharpTokenType.KEYWORDS)

/**
 * Operators and keywords that a C# expression can follow, such as the assignment and arithmetic
 * operators, return and case.
 */
val expressionStartTrigger: TokenSet = TokenSet.create(
        CSharpTokenType.GTGTEQ,
        CSharpTokenType.GTGT,
        CSharpTokenType.PLUS,
        CSharpTokenType.MINUS,
        CSharpTokenType.ASTERISK,
        CSharpTokenType.DIV,
        CSharpTokenType.AND,
        CSharpTokenType.OR,
        CSharpTokenType.XOR,
        CSharpTokenType.PERC,
        CSharpTokenType.EQEQ,
        CSharpTokenType.LE,
        CSharpTokenType.GE,
        CSharpTokenType.NE,
        CSharpTokenType.ANDAND,
        CSharpTokenType.OROR,
        CSharpTokenType.LTLT,
        CSharpTokenType.EQ,
        CSharpTokenType.IN_KEYWORD,
        CSharpTokenType.RETURN_KEYWORD,
        CSharpTokenType.CASE_KEYWORD,
)

// Prefers an identifier or keyword token that ends right at the caret over the leaf under it.
fun getStartPosition(root: SyntaxNode, caretPosition: Long): SyntaxNode? {
    // Falls back to the last leaf when nothing lies at the offset, such as a caret past the end.
    // Returns null only when the tree has no leaves.
    val leaf = root.leafByOffset(caretPosition) ?: root.lastLeaf() ?: return null
    if (leaf.isIdToken()) {
        return leaf
    }
    val prevToken = leaf.prevToken() ?: return null
    // If the caret leaf is not a word but the word just before it ends exactly at the caret, that
    // word wins. For "foo(" with the caret after "foo", "foo" is returned.
    if (prevToken.isIdToken() && prevToken.endOffset == caretPosition) {
        return prevToken
    }
    return leaf
}

fun SyntaxNode.isIdToken(): Boolean {
    // A node whose type is not an IElementType is never a word.
    return (this.type as? IElementType)?.let { idToken.contains(it) } ?: false
}

/**
 * Only variable and constant declarations give an identifier. Any other statement type yields
 * null.
 */
fun findDeclarationId(statement: SyntaxNode): SyntaxNode? {
    return when (statement.type) {
        CsNode.VARIABLE_DEFINITION_STATEMENT,
        CsNode.CONST_DECLARATION,
        CsNode.CONST_DEFINITION_STATEMENT -> statement.findDeclarationIdentifier()
        else -> null
    }
}

/**
 * Declarations that take a parameter list.
 */
val parametralDeclarationTypes: TokenSet = TokenSet.create(CsNode.CTOR_DECLARATION, CsNode.METHOD_DECLARATION, CsNode.OPERATOR_DECLARATION)

/**
 * Class, interface, struct and record declarations, grouped so they can be matched as one.
 */
val classLikeDeclarationType: TokenSet = TokenSet.create(CsNode.CLASS_DECLARATION, CsNode.INTERFACE_DECLARATION, CsNode.CLASSRECORD_DECLARATION, CsNode.STRUCTRECORD_DECLARATION, CsNode.STRUCT_DECLARATION)
