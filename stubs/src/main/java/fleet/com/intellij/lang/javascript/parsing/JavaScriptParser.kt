// Stands in for the JavaScript parser of the maker's JavaScript support; no part holds it, so it marks the declarations
// and blocks that the JavaScript part's symbols, folds and indenter read, no expressions.
package fleet.com.intellij.lang.javascript.parsing

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider
import fleet.com.intellij.lang.javascript.JSLanguageDialect
import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.lang.javascript.JavascriptLanguage
import fleet.com.intellij.lang.typescript.TypeScriptElementTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

/**
 * Statements run to their `;` (or to a line break where no operator carries them on), brackets make groups and each
 * `{ … }` in them a block statement. A statement that starts with `function`, `class`, `interface`, `enum`,
 * `namespace`/`module` or `var`/`let`/`const` (after `export`, `default`, `declare`, `abstract` or `async`, an
 * attribute list) is that declaration: a function with its name, parameter list and block; a class with its name and
 * `{ … }` of members (methods as functions, fields as var statements of one variable); an interface with its name and
 * object type of property and function signatures; an enum or module with its name and `{ … }`; a var statement of
 * variables, each with its name and the rest up to its comma.
 */
open class JavaScriptParser(val dialect: JSLanguageDialect, val builder: PsiBuilder) {
  constructor(builder: PsiBuilder) : this(JavascriptLanguage, builder)

  open fun parseJS(root: IElementType) {
    val marker = builder.mark()
    statements(false)
    marker.done(root)
  }

  private val b get() = builder

  /**
   * Statements up to a closing brace (in a block, not taken) or the end. In a block, `case` (and `default:` after a
   * case) starts a case clause that runs up to the next one or the closing brace.
   */
  private fun statements(inBlock: Boolean) {
    var prev: IElementType? = null
    var clause: PsiBuilder.Marker? = null
    while (!b.eof()) {
      if (b.tokenType == JSTokenTypes.RBRACE) {
        if (inBlock) break
        b.advanceLexer()
        prev = null
        continue
      }
      if (inBlock && prev != JSTokenTypes.DOT && (b.tokenType == JSTokenTypes.CASE_KEYWORD ||
          clause != null && b.tokenType == JSTokenTypes.DEFAULT_KEYWORD && b.lookAhead(1) == JSTokenTypes.COLON)) {
        clause?.done(JSElementTypes.CASE_CLAUSE)
        clause = b.mark()
      }
      val start = prev == null || prev == JSTokenTypes.SEMICOLON || prev == JSTokenTypes.RBRACE || ends(prev)
      prev = if (start && declaration()) null else if (prev != JSTokenTypes.DOT && breakStatement()) JSTokenTypes.SEMICOLON else token()
    }
    clause?.done(JSElementTypes.CASE_CLAUSE)
  }

  /** A `break` statement up to its `;` or its end (a case clause that ends in one is done); whether there is one. */
  private fun breakStatement(): Boolean {
    if (b.tokenType != JSTokenTypes.BREAK_KEYWORD) return false
    val statement = b.mark()
    b.advanceLexer()
    if (!newlineBefore()) rest()
    if (b.tokenType == JSTokenTypes.SEMICOLON) b.advanceLexer()
    statement.done(JSElementTypes.BREAK_STATEMENT)
    return true
  }

  /** Whether a statement whose last token is [prev] ends before the current token, at a line break. */
  private fun ends(prev: IElementType): Boolean = newlineBefore() && prev !in GOES_ON && b.tokenType !in GOES_ON_NEXT

  /** One token, or a bracket group, or a block; gives the type of its last token. */
  private fun token(): IElementType? = when (b.tokenType) {
    JSTokenTypes.LBRACE -> block(BLOCK).let { JSTokenTypes.RBRACE }
    JSTokenTypes.LPAR, JSTokenTypes.LBRACKET -> group(null)
    else -> b.tokenType.also { b.advanceLexer() }
  }

  private fun block(type: IElementType) {
    val block = b.mark()
    b.advanceLexer()
    statements(true)
    if (b.tokenType == JSTokenTypes.RBRACE) b.advanceLexer()
    block.done(type)
  }

  /** A group from `(` or `[` to its closing bracket (or to the first other closing one), as a [type] node if given. */
  private fun group(type: IElementType?): IElementType? {
    val close = if (b.tokenType == JSTokenTypes.LPAR) JSTokenTypes.RPAR else JSTokenTypes.RBRACKET
    val group = b.mark()
    b.advanceLexer()
    while (!b.eof() && b.tokenType != JSTokenTypes.RPAR && b.tokenType != JSTokenTypes.RBRACKET && b.tokenType != JSTokenTypes.RBRACE) token()
    val last = if (b.tokenType == close) close.also { b.advanceLexer() } else null
    if (type != null) group.done(type) else group.drop()
    return last
  }

  /** Tokens up to the end of the statement or of the member, not past a `,`, `;` or `}`, nor past an [until] token. */
  private fun rest(until: IElementType? = null) {
    var prev: IElementType? = null
    while (!b.eof() && b.tokenType != JSTokenTypes.COMMA && b.tokenType != JSTokenTypes.SEMICOLON && b.tokenType != JSTokenTypes.RBRACE &&
           b.tokenType != until && (prev == null || !ends(prev))) prev = token()
  }

  /** `<` to its `>`, nested ones included. */
  private fun angles() {
    var depth = 0
    do {
      when (b.tokenType) {
        JSTokenTypes.LT -> depth++
        JSTokenTypes.GT -> depth--
        JSTokenTypes.LBRACE, JSTokenTypes.SEMICOLON -> return
      }
      token()
    } while (depth > 0 && !b.eof())
  }

  private fun declaration(): Boolean {
    val declaration = b.mark()
    attributes(DECLARATION_MODIFIERS) { DECLARATIONS.contains(it) }
    val type = when (b.tokenType) {
      JSTokenTypes.FUNCTION_KEYWORD -> {
        b.advanceLexer()
        if (b.tokenType == JSTokenTypes.MULT) b.advanceLexer()
        if (b.tokenType == JSTokenTypes.IDENTIFIER) b.advanceLexer()
        function()
      }
      JSTokenTypes.CLASS_KEYWORD -> {
        b.advanceLexer()
        if (b.tokenType == JSTokenTypes.IDENTIFIER && b.tokenText != "extends" && b.tokenText != "implements") b.advanceLexer()
        if (body()) members()
        JSElementTypes.CLASS
      }
      JSTokenTypes.INTERFACE_KEYWORD -> {
        b.advanceLexer()
        if (b.tokenType == JSTokenTypes.IDENTIFIER) b.advanceLexer()
        if (body()) {
          val objectType = b.mark()
          b.advanceLexer()
          signatures()
          objectType.done(TypeScriptElementTypes.OBJECT_TYPE)
        }
        JSElementTypes.TYPESCRIPT_INTERFACE
      }
      JSTokenTypes.ENUM_KEYWORD, JSTokenTypes.NAMESPACE_KEYWORD, JSTokenTypes.MODULE_KEYWORD ->
        if (b.tokenType != JSTokenTypes.ENUM_KEYWORD && b.lookAhead(1) != JSTokenTypes.IDENTIFIER && b.lookAhead(1) != JSTokenTypes.STRING_LITERAL) null
        else {
          val enum = b.tokenType == JSTokenTypes.ENUM_KEYWORD
          b.advanceLexer()
          if (body()) {
            b.advanceLexer()
            statements(true)
            if (b.tokenType == JSTokenTypes.RBRACE) b.advanceLexer()
          }
          if (enum) JSElementTypes.TYPESCRIPT_ENUM else JSElementTypes.TYPESCRIPT_MODULE
        }
      JSTokenTypes.VAR_KEYWORD, JSTokenTypes.LET_KEYWORD, JSTokenTypes.CONST_KEYWORD -> {
        b.advanceLexer()
        do {
          if (b.tokenType == JSTokenTypes.COMMA) b.advanceLexer()
          val variable = b.mark()
          rest()
          variable.done(JSElementTypes.VARIABLE)
        } while (b.tokenType == JSTokenTypes.COMMA)
        if (b.tokenType == JSTokenTypes.SEMICOLON) b.advanceLexer()
        JSElementTypes.VAR_STATEMENT
      }
      else -> null
    }
    if (type == null) declaration.rollbackTo() else declaration.done(type)
    return type != null
  }

  /** The words before a declaration or member that [starts] (export, static, …) as an attribute list. */
  private fun attributes(words: Set<String>, starts: (IElementType?) -> Boolean) {
    val attributes = b.mark()
    var any = false
    while (b.tokenType == JSTokenTypes.EXPORT_KEYWORD || b.tokenType == JSTokenTypes.DEFAULT_KEYWORD ||
           b.tokenType == JSTokenTypes.IDENTIFIER && b.tokenText in words && starts(b.lookAhead(1))) {
      b.advanceLexer()
      any = true
    }
    if (any) attributes.done(JSStubElementTypes.ATTRIBUTE_LIST) else attributes.drop()
  }

  /** Up to a class's, interface's, enum's or module's `{` (its heritage or name on the way); whether there is one. */
  private fun body(): Boolean {
    while (!b.eof() && b.tokenType != JSTokenTypes.LBRACE && b.tokenType != JSTokenTypes.SEMICOLON && b.tokenType != JSTokenTypes.RBRACE) {
      if (b.tokenType == JSTokenTypes.LT) angles() else token()
    }
    return b.tokenType == JSTokenTypes.LBRACE
  }

  /** After a function's name: type parameters, parameter list, return type and block. */
  private fun function(): IElementType {
    if (b.tokenType == JSTokenTypes.LT) angles()
    if (b.tokenType == JSTokenTypes.LPAR) group(JSElementTypes.PARAMETER_LIST)
    if (b.tokenType == JSTokenTypes.COLON) rest(JSTokenTypes.LBRACE)
    if (b.tokenType == JSTokenTypes.LBRACE) block(BLOCK) else if (b.tokenType == JSTokenTypes.SEMICOLON) b.advanceLexer()
    return JSElementTypes.FUNCTION_DECLARATION
  }

  /** A class's `{ … }`: methods and fields. */
  private fun members() {
    b.advanceLexer()
    while (!b.eof() && b.tokenType != JSTokenTypes.RBRACE) {
      if (b.tokenType == JSTokenTypes.SEMICOLON) {
        b.advanceLexer()
        continue
      }
      val member = b.mark()
      attributes(MEMBER_MODIFIERS) { it != JSTokenTypes.LPAR && it != JSTokenTypes.EQ && it != JSTokenTypes.SEMICOLON && it != JSTokenTypes.COLON && it != JSTokenTypes.QUEST && it != JSTokenTypes.LT }
      if (b.tokenType == JSTokenTypes.MULT) b.advanceLexer()
      val variable = b.mark()
      if (!name()) {
        variable.drop()
        member.drop()
        token()
        continue
      }
      if (b.tokenType == JSTokenTypes.QUEST || b.tokenType == JSTokenTypes.EXCL) b.advanceLexer()
      if (b.tokenType == JSTokenTypes.LPAR || b.tokenType == JSTokenTypes.LT) {
        variable.drop()
        member.done(function())
      }
      else {
        rest()
        variable.done(JSElementTypes.VARIABLE)
        if (b.tokenType == JSTokenTypes.SEMICOLON) b.advanceLexer()
        member.done(JSElementTypes.VAR_STATEMENT)
      }
    }
    if (b.tokenType == JSTokenTypes.RBRACE) b.advanceLexer()
  }

  /** An interface's members after its `{`: property signatures and function signatures. */
  private fun signatures() {
    while (!b.eof() && b.tokenType != JSTokenTypes.RBRACE) {
      if (b.tokenType == JSTokenTypes.SEMICOLON || b.tokenType == JSTokenTypes.COMMA) {
        b.advanceLexer()
        continue
      }
      val member = b.mark()
      if (b.tokenType == JSTokenTypes.IDENTIFIER && b.tokenText == "readonly" && b.lookAhead(1) == JSTokenTypes.IDENTIFIER) b.advanceLexer()
      if (!name()) {
        member.drop()
        token()
        continue
      }
      if (b.tokenType == JSTokenTypes.QUEST) b.advanceLexer()
      val type = if (b.tokenType == JSTokenTypes.LPAR || b.tokenType == JSTokenTypes.LT) {
        if (b.tokenType == JSTokenTypes.LT) angles()
        if (b.tokenType == JSTokenTypes.LPAR) group(JSElementTypes.PARAMETER_LIST)
        JSElementTypes.FUNCTION_SIGNATURE
      }
      else TypeScriptElementTypes.PROPERTY_SIGNATURE
      rest()
      if (b.tokenType == JSTokenTypes.SEMICOLON || b.tokenType == JSTokenTypes.COMMA) b.advanceLexer()
      member.done(type)
    }
    if (b.tokenType == JSTokenTypes.RBRACE) b.advanceLexer()
  }

  /** A member's name: a word, string or number, a `#` private name or a computed `[ … ]`; whether there is one. */
  private fun name(): Boolean {
    when {
      b.tokenType == JSTokenTypes.IDENTIFIER || b.tokenType == JSTokenTypes.STRING_LITERAL || b.tokenType == JSTokenTypes.NUMERIC_LITERAL ||
      b.tokenType in KEYWORDS || b.tokenType in JSTokenTypes.RESERVED_WORDS -> b.advanceLexer()
      b.tokenText == "#" && b.lookAhead(1) == JSTokenTypes.IDENTIFIER -> { b.advanceLexer(); b.advanceLexer() }
      b.tokenType == JSTokenTypes.LBRACKET -> group(null)
      else -> return false
    }
    return true
  }

  /** Whether a line break stands between the current token and the one before it. */
  private fun newlineBefore(): Boolean {
    val text = b.originalText
    var at = b.currentOffset - 1
    while (at >= 0 && text[at] != '\n' && text[at].isWhitespace()) at--
    return at >= 0 && text[at] == '\n'
  }

  private companion object {
    val BLOCK: IElementType = JSExtendedLanguagesTokenSetProvider.BLOCK_STATEMENTS.types.single()

    val DECLARATIONS = TokenSet.create(JSTokenTypes.FUNCTION_KEYWORD, JSTokenTypes.CLASS_KEYWORD, JSTokenTypes.INTERFACE_KEYWORD,
                                       JSTokenTypes.ENUM_KEYWORD, JSTokenTypes.NAMESPACE_KEYWORD, JSTokenTypes.MODULE_KEYWORD,
                                       JSTokenTypes.VAR_KEYWORD, JSTokenTypes.LET_KEYWORD, JSTokenTypes.CONST_KEYWORD,
                                       JSTokenTypes.IDENTIFIER)
    val DECLARATION_MODIFIERS = setOf("declare", "abstract", "async")
    val MEMBER_MODIFIERS = setOf("static", "async", "get", "set", "public", "private", "protected", "readonly", "abstract",
                                 "override", "declare", "accessor")

    /** The keywords that may name a member. */
    val KEYWORDS = TokenSet.create(JSTokenTypes.DEFAULT_KEYWORD, JSTokenTypes.NEW_KEYWORD, JSTokenTypes.RETURN_KEYWORD,
                                   JSTokenTypes.IMPORT_KEYWORD, JSTokenTypes.EXPORT_KEYWORD, JSTokenTypes.ENUM_KEYWORD)

    /** A line that ends in one of these goes on on the next line. */
    val GOES_ON = TokenSet.create(JSTokenTypes.EQ, JSTokenTypes.COMMA, JSTokenTypes.DOT, JSTokenTypes.COLON, JSTokenTypes.QUEST,
                                  JSTokenTypes.EQGT, JSTokenTypes.PLUS, JSTokenTypes.MINUS, JSTokenTypes.MULT, JSTokenTypes.DIV,
                                  JSTokenTypes.PERC, JSTokenTypes.ANDAND, JSTokenTypes.OROR, JSTokenTypes.AND, JSTokenTypes.OR,
                                  JSTokenTypes.XOR, JSTokenTypes.EQEQ, JSTokenTypes.NE, JSTokenTypes.LT, JSTokenTypes.GT,
                                  JSTokenTypes.LE, JSTokenTypes.GE, JSTokenTypes.PLUSEQ, JSTokenTypes.MINUSEQ, JSTokenTypes.EXCL,
                                  JSTokenTypes.NEW_KEYWORD)

    /** A line that starts with one of these goes on the line before. */
    val GOES_ON_NEXT = TokenSet.create(JSTokenTypes.DOT, JSTokenTypes.QUEST, JSTokenTypes.COLON, JSTokenTypes.ANDAND,
                                       JSTokenTypes.OROR, JSTokenTypes.EQGT, JSTokenTypes.EQ)
  }
}
