package fleet.plugins.dotnet.frontend.features.psi.parser

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

/**
 * The C# parser: the whole C# grammar is not here, so it marks the input as one node of [root]
 * holding all the tokens. The pieces below parse the small parts of the grammar that the list
 * closures (lambda parameters, argument lists, deconstructions) are built from.
 */
class CSharpParser : LightPsiParser {
  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    val marker = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    marker.done(root)
  }

  /**
   * Parses the `[...]` attribute sections in front of a declaration, each as one attribute node.
   * Answers whether there was any.
   */
  internal fun tryParseAttributeDeclarations(builder: PsiBuilder): Boolean {
    var any = false
    while (builder.tokenType == CSharpTokenType.LBRACKET) {
      builder.parse(CsNode.ATTRIBUTE_DECLARATION) {
        builder.eatToken()
        eatBalancedUntil(builder, CSharpTokenType.RBRACKET)
        builder.tryEatToken(CSharpTokenType.RBRACKET)
      }
      any = true
    }
    return any
  }

  /**
   * Eats the parameter modifiers (`ref`, `out`, `in`, `params`, `scoped`, `readonly`, and `this`
   * when [allowThis], as on the first parameter of an extension method).
   */
  internal fun scanParameterModifiers(builder: PsiBuilder, allowThis: Boolean): Boolean {
    var any = false
    while (true) {
      val type = builder.tokenType
      if (type in parameterModifiers || (allowThis && type == CSharpTokenType.THIS_KEYWORD)) {
        builder.eatToken()
        any = true
      }
      else return any
    }
  }

  /**
   * Parses a declared name as a declaration id node.
   */
  internal fun parseDesignatorName(builder: PsiBuilder): Boolean {
    if (builder.tokenType != CSharpTokenType.IDENTIFIER) return false
    return builder.parse(CsNode.DECLARATION_ID_ROLE) { builder.eatToken() }
  }

  /**
   * Eats a name that is only used, not declared, so no node is made for it.
   */
  internal fun scanDesignatorName(builder: PsiBuilder): Boolean = builder.tryEatToken(CSharpTokenType.IDENTIFIER)

  /**
   * Parses a type usage: a predefined type or a qualified name with generic arguments, or a tuple
   * type, followed by any `?`, `*` and array rank suffixes. Nothing is eaten when no type starts
   * here.
   */
  internal fun tryParseType(builder: PsiBuilder): Boolean =
    builder.tryParse(CsNode.TYPE_USAGE_ROLE) {
      val started = when (builder.tokenType) {
        CSharpTokenType.LPARENTH -> scanTupleType(builder)
        in predefinedTypes -> { builder.eatToken(); true }
        CSharpTokenType.IDENTIFIER -> scanQualifiedName(builder)
        else -> false
      }
      if (started) scanTypeSuffixes(builder)
      started
    }

  /**
   * Parses `name:` of a named argument. Answers false, eating nothing, when no such prefix is here.
   */
  internal fun tryScanNamedIdArg(builder: PsiBuilder): Boolean {
    if (builder.tokenType != CSharpTokenType.IDENTIFIER || builder.peekToken() != CSharpTokenType.COLON) return false
    builder.parse(CsNode.NAMED_ARG_ID_ROLE) { builder.eatToken() }
    builder.eatToken()
    return true
  }

  /**
   * Parses one statement of [scope]; inside a list ([inList]) it ends at a top-level `,` as well as
   * at `;` or a closing bracket. Nested brackets are taken whole. Answers whether anything was
   * eaten.
   */
  internal fun tryParseStatement(builder: PsiBuilder, inList: Boolean, scope: DeclartationScope): Boolean {
    val first = builder.tokenType
    if (first == null || first.isParenthesisTerminator || (inList && first == CSharpTokenType.COMMA)) return false
    val type = if (scope == DeclartationScope.Statement) CsNode.LINE_STATEMENT else CsNode.GENERAL_KOPS_ELEMENT
    return builder.tryParse(type) {
      var eaten = false
      while (true) {
        val token = builder.tokenType ?: break
        if (token.isParenthesisTerminator || (inList && token == CSharpTokenType.COMMA)) break
        eaten = true
        when (token) {
          CSharpTokenType.LPARENTH -> eatBracketed(builder, CSharpTokenType.RPARENTH)
          CSharpTokenType.LBRACKET -> eatBracketed(builder, CSharpTokenType.RBRACKET)
          CSharpTokenType.LBRACE -> eatBracketed(builder, CSharpTokenType.RBRACE)
          else -> builder.eatToken()
        }
      }
      if (!inList && builder.tokenType == CSharpTokenType.SEMICOLON) builder.eatToken()
      eaten
    }
  }

  /**
   * Parses a parenthesised deconstruction `(a, (b, c), int d)`; [hasVar] tells that a `var` came
   * before it, so the bare names in it are declarations.
   */
  internal fun tryParseDeconstruction(builder: PsiBuilder, hasVar: Boolean): Boolean {
    if (builder.tokenType != CSharpTokenType.LPARENTH) return false
    return builder.parse(CsNode.DECONSTRUCTION_DEFINITION_LIST) {
      builder.eatToken()
      CSharpParserTryParseDeconstructionClosure(builder, hasVar, this).invoke()
      builder.tryEatToken(CSharpTokenType.RPARENTH)
    }
  }

  /**
   * Parses a typed designation `Type name` (or `var name`). Eats nothing when there is none.
   */
  internal fun tryScanVariableDesignation(builder: PsiBuilder): Boolean {
    val marker = builder.mark()
    val typed = if (builder.tokenType == CSharpTokenType.VAR_KEYWORD) { builder.eatToken(); true } else tryParseType(builder)
    if (typed && parseDesignatorName(builder)) {
      marker.drop()
      return true
    }
    marker.rollbackTo()
    return false
  }

  private fun scanQualifiedName(builder: PsiBuilder): Boolean {
    if (!builder.tryEatToken(CSharpTokenType.IDENTIFIER)) return false
    while (true) {
      if (builder.tokenType == CSharpTokenType.LT && !scanTypeArgumentList(builder)) return true
      val separator = builder.tokenType
      if ((separator == CSharpTokenType.DOT || separator == CSharpTokenType.DOUBLE_COLON) &&
          builder.peekToken() == CSharpTokenType.IDENTIFIER) {
        builder.eatToken()
        builder.eatToken()
      }
      else return true
    }
  }

  // `<T1, T2>` after a name; rolled back when what follows `<` is not a list of types.
  private fun scanTypeArgumentList(builder: PsiBuilder): Boolean =
    builder.tryParse(CsNode.GENERIC_TYPE_ARG_LIST_ROLE) {
      builder.eatToken()
      var ok = true
      while (ok) {
        if (builder.tokenType == CSharpTokenType.GT) break
        ok = tryParseType(builder) && (builder.tryEatToken(CSharpTokenType.COMMA) || builder.tokenType == CSharpTokenType.GT)
      }
      ok && builder.tryEatToken(CSharpTokenType.GT)
    }

  // `(int a, string b)`: at least two elements, each a type with an optional name.
  private fun scanTupleType(builder: PsiBuilder): Boolean {
    builder.eatToken()
    var elements = 0
    while (true) {
      if (!tryParseType(builder)) return false
      elements++
      if (builder.tokenType == CSharpTokenType.IDENTIFIER) builder.parse(CsNode.TUPLE_FIELD_ROLE) { builder.eatToken() }
      if (!builder.tryEatToken(CSharpTokenType.COMMA)) break
    }
    return elements >= 2 && builder.tryEatToken(CSharpTokenType.RPARENTH)
  }

  private fun scanTypeSuffixes(builder: PsiBuilder) {
    while (true) {
      when (builder.tokenType) {
        CSharpTokenType.QUEST, CSharpTokenType.ASTERISK -> builder.eatToken()
        CSharpTokenType.LBRACKET -> {
          // Only an array rank `[]` or `[,,]` belongs to the type; an index expression does not.
          var steps = 1
          while (builder.lookAhead(steps) == CSharpTokenType.COMMA) steps++
          if (builder.lookAhead(steps) != CSharpTokenType.RBRACKET) return
          repeat(steps + 1) { builder.eatToken() }
        }
        else -> return
      }
    }
  }

  // Eats an opening bracket and everything up to and including its [closing] one.
  private fun eatBracketed(builder: PsiBuilder, closing: IElementType) {
    builder.eatToken()
    eatBalancedUntil(builder, closing)
    builder.tryEatToken(closing)
  }

  // Eats tokens, nested brackets whole, until [closing] at this level (left uneaten) or the end.
  private fun eatBalancedUntil(builder: PsiBuilder, closing: IElementType) {
    while (true) {
      val token = builder.tokenType ?: return
      when (token) {
        closing -> return
        CSharpTokenType.LPARENTH -> eatBracketed(builder, CSharpTokenType.RPARENTH)
        CSharpTokenType.LBRACKET -> eatBracketed(builder, CSharpTokenType.RBRACKET)
        CSharpTokenType.LBRACE -> eatBracketed(builder, CSharpTokenType.RBRACE)
        else -> builder.eatToken()
      }
    }
  }

  private companion object {
    val parameterModifiers: Set<IElementType> = setOf(
      CSharpTokenType.REF_KEYWORD, CSharpTokenType.OUT_KEYWORD, CSharpTokenType.IN_KEYWORD,
      CSharpTokenType.PARAMS_KEYWORD, CSharpTokenType.SCOPED_KEYWORD, CSharpTokenType.READONLY_KEYWORD,
    )

    val predefinedTypes: Set<IElementType> = setOf(
      CSharpTokenType.BOOL_KEYWORD, CSharpTokenType.BYTE_KEYWORD, CSharpTokenType.SBYTE_KEYWORD,
      CSharpTokenType.CHAR_KEYWORD, CSharpTokenType.DECIMAL_KEYWORD, CSharpTokenType.DOUBLE_KEYWORD,
      CSharpTokenType.FLOAT_KEYWORD, CSharpTokenType.INT_KEYWORD, CSharpTokenType.UINT_KEYWORD,
      CSharpTokenType.LONG_KEYWORD, CSharpTokenType.ULONG_KEYWORD, CSharpTokenType.SHORT_KEYWORD,
      CSharpTokenType.USHORT_KEYWORD, CSharpTokenType.OBJECT_KEYWORD, CSharpTokenType.STRING_KEYWORD,
      CSharpTokenType.VOID_KEYWORD, CSharpTokenType.DYNAMIC_KEYWORD, CSharpTokenType.NINT_KEYWORD,
      CSharpTokenType.NUINT_KEYWORD,
    )
  }
}

/**
 * Whether this token ends a parenthesised list: a closing parenthesis, brace or bracket, a `;`, or
 * the end of input (null).
 */
internal val IElementType?.isParenthesisTerminator: Boolean
  get() = this == null ||
          this == CSharpTokenType.RPARENTH ||
          this == CSharpTokenType.RBRACE ||
          this == CSharpTokenType.RBRACKET ||
          this == CSharpTokenType.SEMICOLON
