// Stand-in for the Rust plugin's parser: no Rust grammar here, so it marks the items and blocks that the Rust part's
// symbols and folds read over the tokens of the plain lexer, no expressions.
package org.rust.lang.core.parser

import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType
import org.rust.lang.core.psi.RsElementTypes

/**
 * Items (after their attributes, which stay outside them): a function a [RsElementTypes.FUNCTION] of its visibility and
 * qualifiers, name, [RsElementTypes.TYPE_PARAMETER_LIST], [RsElementTypes.VALUE_PARAMETER_LIST], [RsElementTypes.RET_TYPE]
 * and [RsElementTypes.BLOCK]; a struct a [RsElementTypes.STRUCT_ITEM] with its [RsElementTypes.BLOCK_FIELDS] of
 * [RsElementTypes.NAMED_FIELD_DECL]s (a name and a type); an enum an [RsElementTypes.ENUM_ITEM] with its
 * [RsElementTypes.ENUM_BODY] of [RsElementTypes.ENUM_VARIANT]s; an impl an [RsElementTypes.IMPL_ITEM] of its
 * [RsElementTypes.TRAIT_REF], type and [RsElementTypes.MEMBERS]; a trait a [RsElementTypes.TRAIT_ITEM] with its members; a
 * module a [RsElementTypes.MOD_ITEM] with its `{ … }` of items; a const or static a [RsElementTypes.CONSTANT]; a type
 * alias a [RsElementTypes.TYPE_ALIAS]; a use a [RsElementTypes.USE_ITEM], its `{ … }` a [RsElementTypes.USE_GROUP]. In a block, statements run to their
 * `;`, each `{ … }` in them a block (a match's a [RsElementTypes.MATCH_BODY]), and an item may stand where a statement
 * starts. A type is one node of the kind its first token gives.
 */
class RustParser : PsiParser, LightPsiParser {
  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    val file = builder.mark()
    while (!builder.eof()) {
      statements(builder)
      if (builder.tokenType == RsElementTypes.RBRACE) builder.advanceLexer()
    }
    file.done(root)
  }

  override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
    parseLight(root, builder)
    throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
  }

  /** Items and statements up to a closing brace (not taken) or the end. */
  private fun statements(b: PsiBuilder) {
    var start = true
    var match = false
    while (!b.eof() && b.tokenType != RsElementTypes.RBRACE) {
      if (start && item(b)) continue
      val type = b.tokenType
      when (type) {
        RsElementTypes.LBRACE -> block(b, if (match) RsElementTypes.MATCH_BODY else RsElementTypes.BLOCK).also { match = false }
        RsElementTypes.LPAREN, RsElementTypes.LBRACK -> group(b, null)
        else -> b.advanceLexer()
      }
      if (type == RsElementTypes.MATCH) match = true
      if (type == RsElementTypes.SEMICOLON) match = false
      start = type == RsElementTypes.SEMICOLON || type == RsElementTypes.LBRACE
    }
  }

  private fun block(b: PsiBuilder, type: IElementType) {
    val block = b.mark()
    b.advanceLexer()
    statements(b)
    if (b.tokenType == RsElementTypes.RBRACE) b.advanceLexer()
    block.done(type)
  }

  /** A group from `(` or `[` to its closing bracket, as a [type] node if given. */
  private fun group(b: PsiBuilder, type: IElementType?) {
    val close = if (b.tokenType == RsElementTypes.LPAREN) RsElementTypes.RPAREN else RsElementTypes.RBRACK
    val group = b.mark()
    b.advanceLexer()
    while (!b.eof() && b.tokenType != RsElementTypes.RPAREN && b.tokenType != RsElementTypes.RBRACK && b.tokenType != RsElementTypes.RBRACE) {
      when (b.tokenType) {
        RsElementTypes.LBRACE -> block(b, RsElementTypes.BLOCK)
        RsElementTypes.LPAREN, RsElementTypes.LBRACK -> group(b, null)
        else -> b.advanceLexer()
      }
    }
    if (b.tokenType == close) b.advanceLexer()
    if (type != null) group.done(type) else group.drop()
  }

  /** An item, after its attributes; whether anything was taken. */
  private fun item(b: PsiBuilder): Boolean {
    var taken = false
    while (b.tokenText == "#" && (b.lookAhead(1) == RsElementTypes.LBRACK || b.lookAhead(2) == RsElementTypes.LBRACK)) {
      b.advanceLexer()
      if (b.tokenType != RsElementTypes.LBRACK) b.advanceLexer()
      group(b, null)
      taken = true
    }
    val item = b.mark()
    if (b.tokenType == RsElementTypes.PUB) {
      b.advanceLexer()
      if (b.tokenType == RsElementTypes.LPAREN) group(b, null)
    }
    while (b.tokenType in QUALIFIERS && b.lookAhead(1) != RsElementTypes.IDENTIFIER && b.lookAhead(1) != RsElementTypes.LBRACE ||
           b.tokenText == "default" && b.lookAhead(1) in ITEMS) {
      b.advanceLexer()
      if (b.tokenType == RsElementTypes.STRING_LITERAL) b.advanceLexer()
    }
    val type = when (b.tokenType) {
      RsElementTypes.FN -> function(b)
      RsElementTypes.STRUCT -> named(b).also {
        when (b.tokenType) {
          RsElementTypes.LBRACE -> fields(b, RsElementTypes.BLOCK_FIELDS, RsElementTypes.NAMED_FIELD_DECL)
          RsElementTypes.LPAREN -> group(b, null)
        }
        if (b.tokenType == RsElementTypes.SEMICOLON) b.advanceLexer()
      }.let { RsElementTypes.STRUCT_ITEM }
      RsElementTypes.ENUM -> named(b).also { if (b.tokenType == RsElementTypes.LBRACE) fields(b, RsElementTypes.ENUM_BODY, RsElementTypes.ENUM_VARIANT) }
        .let { RsElementTypes.ENUM_ITEM }
      RsElementTypes.TRAIT -> named(b).also { if (b.tokenType == RsElementTypes.LBRACE) block(b, RsElementTypes.MEMBERS) }.let { RsElementTypes.TRAIT_ITEM }
      RsElementTypes.MOD -> named(b).also {
        if (b.tokenType == RsElementTypes.LBRACE) {
          b.advanceLexer()
          statements(b)
          if (b.tokenType == RsElementTypes.RBRACE) b.advanceLexer()
        }
        else if (b.tokenType == RsElementTypes.SEMICOLON) b.advanceLexer()
      }.let { RsElementTypes.MOD_ITEM }
      RsElementTypes.IMPL -> impl(b)
      RsElementTypes.CONST, RsElementTypes.STATIC, RsElementTypes.TYPE_KW -> {
        val keyword = b.tokenType
        b.advanceLexer()
        if (b.tokenType == RsElementTypes.MUT) b.advanceLexer()
        if (b.tokenType == RsElementTypes.IDENTIFIER) b.advanceLexer()
        if (b.tokenType == RsElementTypes.LT) angles(b, RsElementTypes.TYPE_PARAMETER_LIST)
        if (b.tokenText == ":" || b.tokenText == "=") {
          b.advanceLexer()
          type(b)
        }
        rest(b)
        if (keyword == RsElementTypes.TYPE_KW) RsElementTypes.TYPE_ALIAS else RsElementTypes.CONSTANT
      }
      RsElementTypes.USE -> {
        while (!b.eof() && b.tokenType != RsElementTypes.SEMICOLON && b.tokenType != RsElementTypes.RBRACE) {
          if (b.tokenType == RsElementTypes.LBRACE) useGroup(b) else b.advanceLexer()
        }
        if (b.tokenType == RsElementTypes.SEMICOLON) b.advanceLexer()
        RsElementTypes.USE_ITEM
      }
      else -> null
    }
    if (type != null) item.done(type) else item.rollbackTo()
    return taken || type != null
  }

  /** The keyword, name and type parameters of an item, and its where clause or supertraits up to its body. */
  private fun named(b: PsiBuilder) {
    b.advanceLexer()
    if (b.tokenType == RsElementTypes.IDENTIFIER) b.advanceLexer()
    if (b.tokenType == RsElementTypes.LT) angles(b, RsElementTypes.TYPE_PARAMETER_LIST)
    while (!b.eof() && b.tokenType != RsElementTypes.LBRACE && b.tokenType != RsElementTypes.LPAREN && b.tokenType != RsElementTypes.SEMICOLON &&
           b.tokenType != RsElementTypes.RBRACE) {
      if (b.tokenType == RsElementTypes.LT) angles(b, null) else b.advanceLexer()
    }
  }

  private fun function(b: PsiBuilder): IElementType {
    b.advanceLexer()
    if (b.tokenType == RsElementTypes.IDENTIFIER) b.advanceLexer()
    if (b.tokenType == RsElementTypes.LT) angles(b, RsElementTypes.TYPE_PARAMETER_LIST)
    if (b.tokenType == RsElementTypes.LPAREN) group(b, RsElementTypes.VALUE_PARAMETER_LIST)
    if (arrow(b)) {
      val result = b.mark()
      repeat(2) { b.advanceLexer() }
      type(b)
      result.done(RsElementTypes.RET_TYPE)
    }
    while (!b.eof() && b.tokenType != RsElementTypes.LBRACE && b.tokenType != RsElementTypes.SEMICOLON && b.tokenType != RsElementTypes.RBRACE) {
      if (b.tokenType == RsElementTypes.LT) angles(b, null) else b.advanceLexer()
    }
    if (b.tokenType == RsElementTypes.LBRACE) block(b, RsElementTypes.BLOCK) else if (b.tokenType == RsElementTypes.SEMICOLON) b.advanceLexer()
    return RsElementTypes.FUNCTION
  }

  /** `impl`, its type parameters, the trait (a [RsElementTypes.TRAIT_REF] before `for`), the type and its members. */
  private fun impl(b: PsiBuilder): IElementType {
    b.advanceLexer()
    if (b.tokenType == RsElementTypes.LT) angles(b, RsElementTypes.TYPE_PARAMETER_LIST)
    val trait = b.mark()
    type(b)
    if (b.tokenType == RsElementTypes.FOR) {
      trait.done(RsElementTypes.TRAIT_REF)
      b.advanceLexer()
      type(b)
    }
    else trait.drop()
    while (!b.eof() && b.tokenType != RsElementTypes.LBRACE && b.tokenType != RsElementTypes.SEMICOLON && b.tokenType != RsElementTypes.RBRACE) {
      if (b.tokenType == RsElementTypes.LT) angles(b, null) else b.advanceLexer()
    }
    if (b.tokenType == RsElementTypes.LBRACE) block(b, RsElementTypes.MEMBERS)
    return RsElementTypes.IMPL_ITEM
  }

  /** A struct's `{ … }` of named fields or an enum's of variants, each a [member] of its name and the rest up to its comma. */
  private fun fields(b: PsiBuilder, type: IElementType, member: IElementType) {
    val fields = b.mark()
    b.advanceLexer()
    while (!b.eof() && b.tokenType != RsElementTypes.RBRACE) {
      while (b.tokenText == "#" && b.lookAhead(1) == RsElementTypes.LBRACK) {
        b.advanceLexer()
        group(b, null)
      }
      val field = b.mark()
      if (b.tokenType == RsElementTypes.PUB) {
        b.advanceLexer()
        if (b.tokenType == RsElementTypes.LPAREN) group(b, null)
      }
      if (b.tokenType == RsElementTypes.IDENTIFIER) b.advanceLexer()
      when {
        member == RsElementTypes.NAMED_FIELD_DECL && b.tokenText == ":" -> b.advanceLexer().also { type(b) }
        b.tokenType == RsElementTypes.LBRACE -> fields(b, RsElementTypes.BLOCK_FIELDS, RsElementTypes.NAMED_FIELD_DECL)
        b.tokenType == RsElementTypes.LPAREN -> group(b, null)
      }
      rest(b, RsElementTypes.COMMA)
      if (b.tokenType == RsElementTypes.COMMA) b.advanceLexer()
      field.done(member)
    }
    if (b.tokenType == RsElementTypes.RBRACE) b.advanceLexer()
    fields.done(type)
  }

  private fun useGroup(b: PsiBuilder) {
    val group = b.mark()
    b.advanceLexer()
    while (!b.eof() && b.tokenType != RsElementTypes.RBRACE && b.tokenType != RsElementTypes.SEMICOLON) {
      if (b.tokenType == RsElementTypes.LBRACE) useGroup(b) else b.advanceLexer()
    }
    if (b.tokenType == RsElementTypes.RBRACE) b.advanceLexer()
    group.done(RsElementTypes.USE_GROUP)
  }

  /** A type, one node of the kind of its first token: up to a `,`, `;`, `=`, `{`, `for`, `where` or closing bracket outside its `< … >`. */
  private fun type(b: PsiBuilder) {
    val kind = when {
      b.tokenType == RsElementTypes.AND || b.tokenType == RsElementTypes.MUL -> RsElementTypes.REF_LIKE_TYPE
      b.tokenType == RsElementTypes.LBRACK -> RsElementTypes.ARRAY_TYPE
      b.tokenType == RsElementTypes.LPAREN -> RsElementTypes.TUPLE_TYPE
      b.tokenType == RsElementTypes.FN || b.tokenType == RsElementTypes.UNSAFE || b.tokenType == RsElementTypes.EXTERN -> RsElementTypes.FN_POINTER_TYPE
      else -> RsElementTypes.PATH_TYPE
    }
    val type = b.mark()
    val start = b.currentOffset
    var depth = 0
    while (!b.eof()) {
      val token = b.tokenType
      if (depth == 0 && (token in TYPE_ENDS || b.tokenText == "=" || token == RsElementTypes.GT)) break
      when {
        arrow(b) -> repeat(2) { b.advanceLexer() }
        token == RsElementTypes.LPAREN || token == RsElementTypes.LBRACK -> group(b, null)
        else -> {
          if (token == RsElementTypes.LT) depth++
          if (token == RsElementTypes.GT) depth--
          b.advanceLexer()
        }
      }
    }
    if (b.currentOffset == start) type.drop() else type.done(kind)
  }

  /** `<` to its `>`, nested ones included, as a [type] node if given. */
  private fun angles(b: PsiBuilder, type: IElementType?) {
    val angles = b.mark()
    var depth = 0
    do {
      when {
        arrow(b) -> b.advanceLexer()
        b.tokenType == RsElementTypes.LT -> depth++
        b.tokenType == RsElementTypes.GT -> depth--
        b.tokenType == RsElementTypes.LBRACE || b.tokenType == RsElementTypes.SEMICOLON -> break
      }
      if (b.tokenType == RsElementTypes.LPAREN || b.tokenType == RsElementTypes.LBRACK) group(b, null) else b.advanceLexer()
    } while (depth > 0 && !b.eof())
    if (type != null) angles.done(type) else angles.drop()
  }

  /** Tokens up to the end of an item (its `;`, taken) or up to [until] or a closing brace. */
  private fun rest(b: PsiBuilder, until: IElementType? = null) {
    while (!b.eof() && b.tokenType != RsElementTypes.SEMICOLON && b.tokenType != RsElementTypes.RBRACE && b.tokenType != until) {
      when (b.tokenType) {
        RsElementTypes.LBRACE -> block(b, RsElementTypes.BLOCK)
        RsElementTypes.LPAREN, RsElementTypes.LBRACK -> group(b, null)
        else -> b.advanceLexer()
      }
    }
    if (until == null && b.tokenType == RsElementTypes.SEMICOLON) b.advanceLexer()
  }

  /** Whether `->` stands here (the lexer gives `-` as text and `>` as [RsElementTypes.GT]). */
  private fun arrow(b: PsiBuilder): Boolean = b.tokenText == "-" && b.lookAhead(1) == RsElementTypes.GT

  private companion object {
    val QUALIFIERS = listOf(RsElementTypes.UNSAFE, RsElementTypes.ASYNC, RsElementTypes.CONST, RsElementTypes.EXTERN)
    val ITEMS = listOf(RsElementTypes.FN, RsElementTypes.IMPL, RsElementTypes.CONST, RsElementTypes.TYPE_KW, RsElementTypes.UNSAFE)
    val TYPE_ENDS = listOf(RsElementTypes.COMMA, RsElementTypes.SEMICOLON, RsElementTypes.LBRACE, RsElementTypes.RBRACE, RsElementTypes.RPAREN,
                           RsElementTypes.RBRACK, RsElementTypes.FOR, RsElementTypes.WHERE)
  }
}
