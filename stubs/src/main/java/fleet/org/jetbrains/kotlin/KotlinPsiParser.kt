// Stands in for the Kotlin parser of the maker's Kotlin support; no part holds it, so it marks, over the tokens of the
// Kotlin lexer's stand-in, the declarations, blocks and strings that the Kotlin part's symbols, folds and quote handler
// read, no expressions.
package fleet.org.jetbrains.kotlin

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.FleetPsiParser
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.org.jetbrains.kotlin.lexer.KotlinLanguage
import fleet.org.jetbrains.kotlin.lexer.KotlinLexer
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/**
 * Each statement runs to the end of its line (a line ending in an operator, or one that the next line starts with a
 * dot or an operator, goes on), brackets make groups, each string a [KtNodeTypes.STRING_TEMPLATE] and each `{ … }` a
 * [KtNodeTypes.BLOCK] of statements. A statement that starts with its modifiers and annotations
 * ([KtNodeTypes.MODIFIER_LIST]) and `class`, `interface`, `object`, `fun`, `val`, `var` or `typealias` is that
 * declaration: its name the [KtTokens.IDENTIFIER] after the keyword (after
 * a receiver type, a [KtNodeTypes.TYPE_REFERENCE] and a dot), the parameters of a function or of a class's primary
 * constructor a [KtNodeTypes.VALUE_PARAMETER_LIST], the type after a colon a [KtNodeTypes.TYPE_REFERENCE] (a class's
 * type parameters a [KtNodeTypes.TYPE_PARAMETER_LIST], its supertypes a [KtNodeTypes.SUPER_TYPE_LIST]), the body of
 * a class or object a [KtNodeTypes.CLASS_BODY] of declarations, that of a function a [KtNodeTypes.BLOCK].
 */
class KotlinPsiParser : FleetPsiParser {
  override val fileType: IElementType = FILE
  override val whitespaces: TokenSet = KtTokens.WHITESPACES
  override val comments: TokenSet = KtTokens.COMMENTS

  override fun createLexer(): Lexer = KotlinLexer()

  override fun parse(root: IElementType, builder: PsiBuilder) {
    val marker = builder.mark()
    while (!builder.eof()) {
      statements(builder)
      if (builder.tokenType == KtTokens.RBRACE) builder.advanceLexer()
    }
    marker.done(root)
  }

  /** Declarations and statements up to a closing brace (not taken) or the end. */
  private fun statements(b: PsiBuilder) {
    while (!b.eof() && b.tokenType != KtTokens.RBRACE) {
      if (!declaration(b)) tail(b, null)
    }
  }

  /** Takes tokens up to the statement's end; with [body], a `{` (also on the next line) ends it as that body. */
  private fun tail(b: PsiBuilder, prev: IElementType?, body: IElementType? = null) {
    var last = prev
    while (!b.eof()) {
      if (body != null && b.tokenType == KtTokens.LBRACE) return block(b, body)
      if (last != null && ends(b, last)) return
      last = token(b)
    }
  }

  private fun ends(b: PsiBuilder, prev: IElementType): Boolean {
    val type = b.tokenType ?: return true
    return type == KtTokens.RBRACE || prev == KtTokens.SEMICOLON || newlineBefore(b) && prev !in GOES_ON && type !in GOES_ON_NEXT
  }

  /** One token, or a bracket group, or a block, or a string (a [KtNodeTypes.STRING_TEMPLATE]); gives the type of its last token. */
  private fun token(b: PsiBuilder): IElementType? = when (b.tokenType) {
    KtTokens.LBRACE -> block(b, KtNodeTypes.BLOCK).let { KtTokens.RBRACE }
    KtTokens.LPAR, KtTokens.LBRACKET -> group(b, null)
    KtTokens.OPEN_QUOTE -> {
      val literal = b.mark()
      do b.advanceLexer() while (b.tokenType == KtTokens.REGULAR_STRING_PART)
      val last = if (b.tokenType == KtTokens.CLOSING_QUOTE) KtTokens.CLOSING_QUOTE.also { b.advanceLexer() } else KtTokens.REGULAR_STRING_PART
      literal.done(KtNodeTypes.STRING_TEMPLATE)
      last
    }
    else -> b.tokenType.also { b.advanceLexer() }
  }

  private fun block(b: PsiBuilder, type: IElementType) {
    val block = b.mark()
    b.advanceLexer()
    statements(b)
    if (b.tokenType == KtTokens.RBRACE) b.advanceLexer()
    block.done(type)
  }

  /** A group from `(` or `[` to its closing bracket (or to the first other closing one), as a [type] node if given. */
  private fun group(b: PsiBuilder, type: IElementType?): IElementType? {
    val close = if (b.tokenType == KtTokens.LPAR) KtTokens.RPAR else KtTokens.RBRACKET
    val group = b.mark()
    b.advanceLexer()
    while (!b.eof() && b.tokenType != KtTokens.RPAR && b.tokenType != KtTokens.RBRACKET && b.tokenType != KtTokens.RBRACE) token(b)
    val last = if (b.tokenType == close) close.also { b.advanceLexer() } else null
    if (type != null) group.done(type) else group.drop()
    return last
  }

  /** `<` up to its `>`, nested ones included, stopping before a token that no type holds. */
  private fun angles(b: PsiBuilder): IElementType {
    var depth = 0
    do {
      when (b.tokenType) {
        KtTokens.LT -> depth++
        KtTokens.GT -> depth--
        KtTokens.LBRACE, KtTokens.RBRACE, KtTokens.EQ, KtTokens.SEMICOLON -> return KtTokens.GT
      }
      if (b.tokenType == KtTokens.LPAR) group(b, null) else b.advanceLexer()
    } while (depth > 0 && !b.eof())
    return KtTokens.GT
  }

  private fun declaration(b: PsiBuilder): Boolean {
    val declaration = b.mark()
    val modifiers = b.mark()
    var any = false
    while (b.tokenType == KtTokens.AT || b.tokenType == KtTokens.IDENTIFIER && b.tokenText in MODIFIERS) {
      if (b.tokenType == KtTokens.AT) {
        b.advanceLexer()
        while (b.tokenType == KtTokens.IDENTIFIER || b.tokenType == KtTokens.DOT) b.advanceLexer()
        if (b.tokenType == KtTokens.LPAR && !newlineBefore(b)) group(b, null)
      }
      else b.advanceLexer()
      any = true
    }
    val type = DECLARATIONS[b.tokenType]
    if (type == null) {
      declaration.rollbackTo()
      return false
    }
    if (any) modifiers.done(KtNodeTypes.MODIFIER_LIST) else modifiers.drop()
    b.advanceLexer()
    when (type) {
      KtNodeTypes.CLASS, KtNodeTypes.OBJECT_DECLARATION -> {
        if (b.tokenType == KtTokens.IDENTIFIER) b.advanceLexer()
        if (b.tokenType == KtTokens.LT) b.mark().also { angles(b) }.done(KtNodeTypes.TYPE_PARAMETER_LIST)
        while (b.tokenType == KtTokens.IDENTIFIER && (b.tokenText in MODIFIERS || b.tokenText == "constructor")) b.advanceLexer()
        var last = if (b.tokenType == KtTokens.LPAR) group(b, KtNodeTypes.VALUE_PARAMETER_LIST) else KtTokens.IDENTIFIER
        if (b.tokenType == KtTokens.COLON) {
          last = token(b)
          val supertypes = b.mark()
          while (!b.eof() && b.tokenType != KtTokens.LBRACE && (last == null || !ends(b, last))) last = token(b)
          supertypes.done(KtNodeTypes.SUPER_TYPE_LIST)
        }
        tail(b, last, KtNodeTypes.CLASS_BODY)
      }
      KtNodeTypes.FUN, KtNodeTypes.PROPERTY -> {
        if (b.tokenType == KtTokens.LT) angles(b)
        name(b)
        var last: IElementType? = KtTokens.IDENTIFIER
        if (type == KtNodeTypes.FUN && b.tokenType == KtTokens.LPAR) last = group(b, KtNodeTypes.VALUE_PARAMETER_LIST)
        if (b.tokenType == KtTokens.COLON) {
          b.advanceLexer()
          last = typeReference(b)
        }
        tail(b, last, KtNodeTypes.BLOCK.takeIf { type == KtNodeTypes.FUN })
      }
      else -> tail(b, KtTokens.IDENTIFIER)
    }
    declaration.done(type)
    return true
  }

  /** The declared name, after a receiver type and its dot if one is written (`fun String.shout()`). */
  private fun name(b: PsiBuilder) {
    if (b.tokenType != KtTokens.IDENTIFIER) return
    if (b.lookAhead(1) != KtTokens.DOT && b.lookAhead(1) != KtTokens.LT) return b.advanceLexer()
    val receiver = b.mark()
    while (b.tokenType == KtTokens.IDENTIFIER || b.tokenType == KtTokens.DOT || b.tokenType == KtTokens.LT || b.tokenType == KtTokens.QUEST) {
      if (b.tokenType == KtTokens.DOT && b.lookAhead(1) == KtTokens.IDENTIFIER && b.lookAhead(2) != KtTokens.DOT && b.lookAhead(2) != KtTokens.LT) {
        receiver.done(KtNodeTypes.TYPE_REFERENCE)
        b.advanceLexer()
        return b.advanceLexer()
      }
      if (b.tokenType == KtTokens.LT) angles(b) else b.advanceLexer()
    }
    receiver.drop()
  }

  /** A type: names with dots, type arguments, `?`, and function types; gives the type of its last token. */
  private fun typeReference(b: PsiBuilder): IElementType? {
    val type = b.mark()
    var last: IElementType? = KtTokens.COLON
    while (!b.eof()) {
      last = when (b.tokenType) {
        KtTokens.IDENTIFIER -> if (last == KtTokens.COLON || last == KtTokens.DOT || last == KtTokens.ARROW) token(b) else break
        KtTokens.LPAR -> if (last == KtTokens.COLON || last == KtTokens.DOT || last == KtTokens.ARROW) group(b, null) else break
        KtTokens.DOT, KtTokens.QUEST, KtTokens.ARROW -> token(b)
        KtTokens.LT -> angles(b)
        else -> break
      }
    }
    if (last == KtTokens.COLON) type.drop() else type.done(KtNodeTypes.TYPE_REFERENCE)
    return last
  }

  /** Whether a line break stands between the current token and the one before it. */
  private fun newlineBefore(b: PsiBuilder): Boolean {
    val text = b.originalText
    var at = b.currentOffset - 1
    while (at >= 0 && text[at] != '\n' && text[at].isWhitespace()) at--
    return at >= 0 && text[at] == '\n'
  }

  companion object {
    private val FILE = IFileElementType("kotlin.FILE", KotlinLanguage)

    private val DECLARATIONS = mapOf(KtTokens.CLASS_KEYWORD to KtNodeTypes.CLASS, KtTokens.INTERFACE_KEYWORD to KtNodeTypes.CLASS,
                                     KtTokens.OBJECT_KEYWORD to KtNodeTypes.OBJECT_DECLARATION, KtTokens.FUN_KEYWORD to KtNodeTypes.FUN,
                                     KtTokens.VAL_KEYWORD to KtNodeTypes.PROPERTY, KtTokens.VAR_KEYWORD to KtNodeTypes.PROPERTY,
                                     KtTokens.TYPE_ALIAS_KEYWORD to KtNodeTypes.TYPEALIAS)

    /** The modifier words (soft keywords, which the lexer gives as identifiers). */
    private val MODIFIERS = setOf("public", "private", "protected", "internal", "open", "final", "abstract", "sealed", "data",
                                  "enum", "inner", "companion", "override", "lateinit", "const", "inline", "noinline", "crossinline",
                                  "suspend", "operator", "infix", "tailrec", "external", "annotation", "value", "expect", "actual")

    /** A line that ends in one of these goes on on the next line. */
    private val GOES_ON = TokenSet.create(KtTokens.EQ, KtTokens.PLUS, KtTokens.MINUS, KtTokens.DIV, KtTokens.PERC, KtTokens.ANDAND,
                                          KtTokens.OROR, KtTokens.ELVIS, KtTokens.DOT, KtTokens.COMMA, KtTokens.ARROW, KtTokens.COLON,
                                          KtTokens.LTEQ, KtTokens.GTEQ)

    /** A line that starts with one of these goes on the line before. */
    private val GOES_ON_NEXT = TokenSet.create(KtTokens.DOT, KtTokens.QUEST, KtTokens.ELVIS, KtTokens.ANDAND, KtTokens.OROR,
                                               KtTokens.COLON, KtTokens.ELSE_KEYWORD)
  }
}
