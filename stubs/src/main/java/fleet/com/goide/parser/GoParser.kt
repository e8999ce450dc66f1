// Stands in for the Go parser of the maker's Go support; no part holds it, so it marks the declarations, types and
// blocks that the Go part's symbols, folds and Enter handler read, no expressions.
package fleet.com.goide.parser

import fleet.com.goide.GoParserDefinition
import fleet.com.goide.GoTypes
import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType

/**
 * The imports an [GoTypes.IMPORT_LIST] of their specs; a `func` at the top a [GoTypes.FUNCTION_DECLARATION] (or, with
 * a [GoTypes.RECEIVER], a [GoTypes.METHOD_DECLARATION]) of its name, [GoTypes.SIGNATURE] and [GoTypes.BLOCK]; a
 * `type` spec a [GoTypes.TYPE_SPEC] holding a [GoTypes.SPEC_TYPE] of its name and type; a `var` or `const` spec a
 * [GoTypes.VAR_SPEC] or [GoTypes.CONST_SPEC] of its definitions, type and the rest of its line. Types are marked by
 * their kind (a named type, pointer, slice or array, map, channel, function, struct with its field declarations,
 * interface with its method specs). Any other statement runs from a line's first token to the end of the line where
 * the blocks opened on it close and, when it holds a block, is a [GoParserDefinition.Lazy.STATEMENT] (a `switch` an
 * [GoTypes.EXPR_SWITCH_STATEMENT], a `select` a [GoTypes.SELECT_STATEMENT]; the Enter handler anchors a block to the
 * line where its parent starts); in a block, a `case` or `default` line and the statements after it up to the next
 * one are an [GoTypes.EXPR_CASE_CLAUSE] (the typed `:` or blank after its keyword puts it at its switch's indent).
 */
class GoParser : PsiParser, LightPsiParser {
  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    val file = builder.mark()
    while (!builder.eof()) {
      if (builder.tokenType == GoTypes.RBRACE) builder.advanceLexer() else statement(builder, true)
    }
    file.done(root)
  }

  override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
    parseLight(root, builder)
    throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
  }

  private fun statement(b: PsiBuilder, top: Boolean) {
    when {
      b.tokenType == GoTypes.IMPORT && top -> {
        val imports = b.mark()
        while (b.tokenType == GoTypes.IMPORT) specs(b) { it.tokenType == GoTypes.STRING || it.lookAhead(1) == GoTypes.STRING }
        imports.done(GoTypes.IMPORT_LIST)
      }
      b.tokenType == GoTypes.FUNC && top -> function(b)
      b.tokenType == GoTypes.TYPE_ || b.tokenType == GoTypes.VAR || b.tokenType == GoTypes.CONST -> specs(b) { true }
      b.tokenType == GoTypes.CASE || b.tokenType == GoTypes.DEFAULT -> {
        val clause = b.mark()
        do token(b) while (!b.eof() && b.tokenType != GoTypes.RBRACE && !startsLine(b))
        while (!b.eof() && b.tokenType != GoTypes.RBRACE && b.tokenType != GoTypes.CASE && b.tokenType != GoTypes.DEFAULT) statement(b, false)
        clause.done(GoTypes.EXPR_CASE_CLAUSE)
      }
      else -> {
        val statement = b.mark()
        val keyword = b.tokenType
        var hasBlock = false
        do hasBlock = token(b) || hasBlock while (!b.eof() && b.tokenType != GoTypes.RBRACE && !startsLine(b))
        if (!hasBlock) statement.drop()
        else statement.done(when (keyword) {
          GoTypes.SWITCH -> GoTypes.EXPR_SWITCH_STATEMENT
          GoTypes.SELECT -> GoTypes.SELECT_STATEMENT
          else -> GoParserDefinition.Lazy.STATEMENT
        })
      }
    }
  }

  /** One token, or a bracket group, or a block; whether a block was among them. */
  private fun token(b: PsiBuilder): Boolean = when (b.tokenType) {
    GoTypes.LBRACE -> true.also { block(b) }
    GoTypes.LPAREN, GoTypes.LBRACK -> group(b, null)
    else -> false.also { b.advanceLexer() }
  }

  private fun block(b: PsiBuilder) {
    val block = b.mark()
    b.advanceLexer()
    while (!b.eof() && b.tokenType != GoTypes.RBRACE) statement(b, false)
    if (b.tokenType == GoTypes.RBRACE) b.advanceLexer()
    block.done(GoTypes.BLOCK)
  }

  /** A group from `(` or `[` to its closing bracket, as a [type] node if given; whether it held a block. */
  private fun group(b: PsiBuilder, type: IElementType?): Boolean {
    val close = if (b.tokenType == GoTypes.LPAREN) GoTypes.RPAREN else GoTypes.RBRACK
    val group = b.mark()
    b.advanceLexer()
    var hasBlock = false
    while (!b.eof() && b.tokenType != GoTypes.RPAREN && b.tokenType != GoTypes.RBRACK && b.tokenType != GoTypes.RBRACE) {
      hasBlock = token(b) || hasBlock
    }
    if (b.tokenType == close) b.advanceLexer()
    if (type != null) group.done(type) else group.drop()
    return hasBlock
  }

  /** `import`, `type`, `var` or `const` with one spec or a `( … )` of them, one to a line. */
  private fun specs(b: PsiBuilder, isSpec: (PsiBuilder) -> Boolean) {
    val keyword = b.tokenType
    b.advanceLexer()
    if (b.tokenType != GoTypes.LPAREN) return spec(b, keyword)
    b.advanceLexer()
    while (!b.eof() && b.tokenType != GoTypes.RPAREN && b.tokenType != GoTypes.RBRACE) {
      if (isSpec(b)) spec(b, keyword) else b.advanceLexer()
    }
    if (b.tokenType == GoTypes.RPAREN) b.advanceLexer()
  }

  private fun spec(b: PsiBuilder, keyword: IElementType?) {
    val spec = b.mark()
    val start = b.currentOffset
    when (keyword) {
      GoTypes.TYPE_ -> {
        val specType = b.mark()
        if (b.tokenType == GoTypes.IDENTIFIER) b.advanceLexer()
        if (b.tokenType == GoTypes.LBRACK && b.lookAhead(1) == GoTypes.IDENTIFIER && b.lookAhead(2) != GoTypes.RBRACK) {
          group(b, GoTypes.TYPE_PARAMETERS)
        }
        if (b.tokenText == "=") b.advanceLexer()
        type(b)
        specType.done(GoTypes.SPEC_TYPE)
      }
      GoTypes.VAR, GoTypes.CONST -> {
        while (b.tokenType == GoTypes.IDENTIFIER) {
          b.mark().also { b.advanceLexer() }.done(if (keyword == GoTypes.VAR) GoTypes.VAR_DEFINITION else GoTypes.CONST_DEFINITION)
          if (b.tokenType == GoTypes.COMMA) b.advanceLexer() else break
        }
        if (b.tokenText != "=" && !startsLine(b)) type(b)
      }
    }
    while (!b.eof() && b.tokenType != GoTypes.RBRACE && b.tokenType != GoTypes.RPAREN && (b.currentOffset == start || !startsLine(b))) token(b)
    spec.done(when (keyword) {
      GoTypes.TYPE_ -> GoTypes.TYPE_SPEC
      GoTypes.VAR -> GoTypes.VAR_SPEC
      GoTypes.CONST -> GoTypes.CONST_SPEC
      else -> GoTypes.IMPORT_SPEC
    })
  }

  private fun function(b: PsiBuilder) {
    val function = b.mark()
    b.advanceLexer()
    val method = b.tokenType == GoTypes.LPAREN
    if (method) {
      val receiver = b.mark()
      b.advanceLexer()
      if (b.tokenType == GoTypes.IDENTIFIER && startsType(b.lookAhead(1), b.textAhead(1))) b.advanceLexer()
      type(b)
      if (b.tokenType == GoTypes.RPAREN) b.advanceLexer()
      receiver.done(GoTypes.RECEIVER)
    }
    if (b.tokenType == GoTypes.IDENTIFIER) b.advanceLexer()
    if (b.tokenType == GoTypes.LBRACK) group(b, GoTypes.TYPE_PARAMETERS)
    signature(b)
    if (b.tokenType == GoTypes.LBRACE) block(b)
    function.done(if (method) GoTypes.METHOD_DECLARATION else GoTypes.FUNCTION_DECLARATION)
  }

  /** Parameters and a result, if the parameters' `(` stands here. */
  private fun signature(b: PsiBuilder) {
    if (b.tokenType != GoTypes.LPAREN) return
    val signature = b.mark()
    parameters(b)
    if (!startsLine(b) && (b.tokenType == GoTypes.LPAREN || startsType(b.tokenType, b.tokenText))) {
      val result = b.mark()
      if (b.tokenType == GoTypes.LPAREN) parameters(b) else type(b)
      result.done(GoTypes.RESULT)
    }
    signature.done(GoTypes.SIGNATURE)
  }

  /**
   * `(` declarations `)`: each a [GoTypes.PARAMETER_DECLARATION] of its names ([GoTypes.PARAM_DEFINITION]s, when any
   * declaration of the list names its parameters) and their type.
   */
  private fun parameters(b: PsiBuilder) {
    val parameters = b.mark()
    b.advanceLexer()
    var named = false
    var depth = 0
    var i = 0
    while (true) {
      val type = b.lookAhead(i) ?: break
      if (type == GoTypes.LPAREN || type == GoTypes.LBRACK || type == GoTypes.LBRACE) depth++
      if (type == GoTypes.RPAREN || type == GoTypes.RBRACK || type == GoTypes.RBRACE) if (depth-- == 0) break
      val itemStart = i == 0 || b.lookAhead(i - 1) == GoTypes.COMMA && depth == 0
      if (itemStart && type == GoTypes.IDENTIFIER && startsType(b.lookAhead(i + 1), b.textAhead(i + 1)) &&
          (b.lookAhead(i + 1) != GoTypes.DOT || b.lookAhead(i + 2) == GoTypes.DOT)) named = true
      i++
    }
    while (!b.eof() && b.tokenType != GoTypes.RPAREN && b.tokenType != GoTypes.RBRACE) {
      val declaration = b.mark()
      while (named && b.tokenType == GoTypes.IDENTIFIER) {
        b.mark().also { b.advanceLexer() }.done(GoTypes.PARAM_DEFINITION)
        if (b.tokenType == GoTypes.COMMA) b.advanceLexer() else break
      }
      while (b.tokenType == GoTypes.DOT) b.advanceLexer()
      if (!type(b) && b.tokenType != GoTypes.COMMA) b.advanceLexer()
      declaration.done(GoTypes.PARAMETER_DECLARATION)
      if (b.tokenType == GoTypes.COMMA) b.advanceLexer()
    }
    if (b.tokenType == GoTypes.RPAREN) b.advanceLexer()
    parameters.done(GoTypes.PARAMETERS)
  }

  /** Whether a token of [type] (with [text], for the operators the lexer gives as text) can start a type. */
  private fun startsType(type: IElementType?, text: String?): Boolean =
    type == GoTypes.IDENTIFIER || type == GoTypes.LBRACK || type == GoTypes.MAP || type == GoTypes.CHAN || type == GoTypes.ARROW ||
    type == GoTypes.FUNC || type == GoTypes.STRUCT || type == GoTypes.INTERFACE || type == GoTypes.DOT || type == GoTypes.LPAREN ||
    type != null && text == "*"

  /** A type, marked by its kind; whether there was one. */
  private fun type(b: PsiBuilder): Boolean {
    val type = b.mark()
    val kind = when {
      b.tokenType == GoTypes.IDENTIFIER -> {
        val reference = b.mark()
        b.advanceLexer()
        while (b.tokenType == GoTypes.DOT && b.lookAhead(1) == GoTypes.IDENTIFIER) repeat(2) { b.advanceLexer() }
        reference.done(GoTypes.TYPE_REFERENCE_EXPRESSION)
        if (b.tokenType == GoTypes.LBRACK && !startsLine(b)) typeArguments(b)
        GoTypes.TYPE
      }
      b.tokenText == "*" -> GoTypes.POINTER_TYPE.also { b.advanceLexer(); type(b) }
      b.tokenType == GoTypes.LBRACK -> {
        b.advanceLexer()
        if (b.tokenType == GoTypes.INT) b.mark().also { b.advanceLexer() }.done(GoTypes.LITERAL)
        while (!b.eof() && b.tokenType != GoTypes.RBRACK && b.tokenType != GoTypes.RBRACE && !startsLine(b)) b.advanceLexer()
        if (b.tokenType == GoTypes.RBRACK) b.advanceLexer()
        type(b)
        GoTypes.ARRAY_OR_SLICE_TYPE
      }
      b.tokenType == GoTypes.MAP -> {
        b.advanceLexer()
        if (b.tokenType == GoTypes.LBRACK) b.advanceLexer()
        type(b)
        if (b.tokenType == GoTypes.RBRACK) b.advanceLexer()
        type(b)
        GoTypes.MAP_TYPE
      }
      b.tokenType == GoTypes.CHAN || b.tokenType == GoTypes.ARROW && b.lookAhead(1) == GoTypes.CHAN -> {
        repeat(if (b.tokenType == GoTypes.ARROW || b.lookAhead(1) == GoTypes.ARROW) 2 else 1) { b.advanceLexer() }
        type(b)
        GoTypes.CHANNEL_TYPE
      }
      b.tokenType == GoTypes.FUNC -> GoTypes.FUNCTION_TYPE.also { b.advanceLexer(); signature(b) }
      b.tokenType == GoTypes.STRUCT -> GoTypes.STRUCT_TYPE.also { body(b, GoTypes.FIELD_DECLARATION) }
      b.tokenType == GoTypes.INTERFACE -> GoTypes.INTERFACE_TYPE.also { body(b, GoTypes.METHOD_SPEC) }
      b.tokenType == GoTypes.LPAREN -> {
        b.advanceLexer()
        type(b)
        if (b.tokenType == GoTypes.RPAREN) b.advanceLexer()
        GoTypes.PAR_TYPE
      }
      else -> null
    }
    if (kind == null) type.drop() else type.done(kind)
    return kind != null
  }

  private fun typeArguments(b: PsiBuilder) {
    val arguments = b.mark()
    b.advanceLexer()
    while (!b.eof() && b.tokenType != GoTypes.RBRACK && b.tokenType != GoTypes.RBRACE) {
      if (!type(b)) b.advanceLexer()
    }
    if (b.tokenType == GoTypes.RBRACK) b.advanceLexer()
    arguments.done(GoTypes.TYPE_ARGUMENTS)
  }

  /**
   * A struct's or interface's keyword and `{ … }`, one [member] to a line: a struct's field names
   * ([GoTypes.FIELD_DEFINITION]s) and type, or an embedded type; an interface's method name and signature, or an
   * embedded type.
   */
  private fun body(b: PsiBuilder, member: IElementType) {
    b.advanceLexer()
    if (b.tokenType != GoTypes.LBRACE) return
    b.advanceLexer()
    while (!b.eof() && b.tokenType != GoTypes.RBRACE) {
      if (b.tokenType == GoTypes.SEMICOLON) b.advanceLexer()
      if (b.eof() || b.tokenType == GoTypes.RBRACE) break
      val declaration = b.mark()
      val start = b.currentOffset
      if (member == GoTypes.METHOD_SPEC && b.tokenType == GoTypes.IDENTIFIER && b.lookAhead(1) == GoTypes.LPAREN) {
        b.advanceLexer()
        signature(b)
      }
      else if (member == GoTypes.METHOD_SPEC && b.tokenType == GoTypes.IDENTIFIER) {
        b.mark().also { while (b.tokenType == GoTypes.IDENTIFIER || b.tokenType == GoTypes.DOT) b.advanceLexer() }
          .done(GoTypes.TYPE_REFERENCE_EXPRESSION)
      }
      else {
        while (member == GoTypes.FIELD_DECLARATION && b.tokenType == GoTypes.IDENTIFIER && b.nextOnLine() &&
               (b.lookAhead(1) == GoTypes.COMMA || startsType(b.lookAhead(1), b.textAhead(1)) && b.lookAhead(1) != GoTypes.DOT)) {
          b.mark().also { b.advanceLexer() }.done(GoTypes.FIELD_DEFINITION)
          if (b.tokenType == GoTypes.COMMA) b.advanceLexer() else break
        }
        type(b)
      }
      while (!b.eof() && b.tokenType != GoTypes.RBRACE && b.tokenType != GoTypes.SEMICOLON && (b.currentOffset == start || !startsLine(b))) token(b)
      declaration.done(member)
    }
    if (b.tokenType == GoTypes.RBRACE) b.advanceLexer()
  }

  /** The text of the token [steps] ahead, blanks and comments skipped. */
  private fun PsiBuilder.textAhead(steps: Int): String? {
    var left = steps
    var i = 0
    while (true) {
      val type = rawLookup(i) ?: return null
      if (type !in GoParserDefinition.Lazy.WHITESPACES && type !in GoParserDefinition.Lazy.COMMENTS && left-- == 0) {
        return originalText.subSequence(rawTokenTypeStart(i), rawTokenTypeStart(i + 1)).toString()
      }
      i++
    }
  }

  /** Whether the token after the current one stands on its line. */
  private fun PsiBuilder.nextOnLine(): Boolean {
    var i = 1
    while (true) {
      val type = rawLookup(i) ?: return false
      val blank = type in GoParserDefinition.Lazy.WHITESPACES || type in GoParserDefinition.Lazy.COMMENTS
      if (!blank) return true
      if (type == GoParserDefinition.Lazy.LINE_COMMENT || originalText.subSequence(rawTokenTypeStart(i), rawTokenTypeStart(i + 1)).contains('\n')) return false
      i++
    }
  }

  /** Whether only blanks stand before the current token on its line. */
  private fun startsLine(b: PsiBuilder): Boolean {
    val text = b.originalText
    var offset = b.currentOffset
    while (offset > 0 && (text[offset - 1] == ' ' || text[offset - 1] == '\t')) offset--
    return offset == 0 || text[offset - 1] == '\n'
  }
}
