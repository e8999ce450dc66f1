// Stands in for the PHP parser of the maker's PHP support; no part holds it, so it marks the declarations and blocks
// that the PHP part's symbols and folds read, no expressions.
package fleet.com.jetbrains.php.lang.parser

import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes

/**
 * The statements of the file a [PhpElementTypes.NON_LAZY_GROUP_STATEMENT]: a `use` there a [PhpElementTypes.USE_LIST];
 * statements run to their `;` (the first after the `<?php` tag), each `{ … }` a [PhpElementTypes.GROUP_STATEMENT]. Where a statement starts, a named
 * `function` is a [PhpElementTypes.FUNCTION] (its name, parameters, return type and body) and a class, interface,
 * trait or enum a [PhpElementTypes.CLASS] of its modifiers, name, heritage and `{ … }` of members: methods
 * ([PhpElementTypes.CLASS_METHOD]s like functions, after their modifiers) and fields (each `$` variable of a property
 * declaration, with its default, a [PhpElementTypes.CLASS_FIELD]). Attributes stay outside what they annotate.
 */
class PhpParser : PsiParser, LightPsiParser {
  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    val file = builder.mark()
    val statements = builder.mark()
    while (!builder.eof()) {
      statements(builder, true)
      if (builder.tokenType == PhpTokenTypes.chRBRACE) builder.advanceLexer()
    }
    statements.done(PhpElementTypes.NON_LAZY_GROUP_STATEMENT)
    file.done(root)
  }

  override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
    parseLight(root, builder)
    throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
  }

  /** Statements up to a closing brace (not taken) or the end. */
  private fun statements(b: PsiBuilder, top: Boolean) {
    var start = true
    while (!b.eof() && b.tokenType != PhpTokenTypes.chRBRACE) {
      if (start && declaration(b, top)) continue
      val type = b.tokenType
      val openTag = b.originalText.regionMatches(b.currentOffset, "<?php", 0, 5)
      repeat(if (openTag) 3 else 1) { token(b) }
      start = openTag || type == PhpTokenTypes.opSEMICOLON || type == PhpTokenTypes.chLBRACE
    }
  }

  /** One token, or a bracket group, or a block. */
  private fun token(b: PsiBuilder) {
    when (b.tokenType) {
      PhpTokenTypes.chLBRACE -> block(b)
      PhpTokenTypes.chLPAREN, PhpTokenTypes.chLBRACKET, PhpTokenTypes.ATTRIBUTE_START -> group(b)
      else -> b.advanceLexer()
    }
  }

  private fun block(b: PsiBuilder) {
    val block = b.mark()
    b.advanceLexer()
    statements(b, false)
    if (b.tokenType == PhpTokenTypes.chRBRACE) b.advanceLexer()
    block.done(PhpElementTypes.GROUP_STATEMENT)
  }

  /** A group from `(`, `[` or `#[` to its closing bracket. */
  private fun group(b: PsiBuilder) {
    val close = if (b.tokenType == PhpTokenTypes.chLPAREN) PhpTokenTypes.chRPAREN else PhpTokenTypes.chRBRACKET
    b.advanceLexer()
    while (!b.eof() && b.tokenType != PhpTokenTypes.chRPAREN && b.tokenType != PhpTokenTypes.chRBRACKET && b.tokenType != PhpTokenTypes.chRBRACE) {
      token(b)
    }
    if (b.tokenType == close) b.advanceLexer()
  }

  /** A declaration where a statement starts; whether anything was taken. */
  private fun declaration(b: PsiBuilder, top: Boolean): Boolean {
    var taken = false
    while (b.tokenType == PhpTokenTypes.ATTRIBUTE_START) {
      group(b)
      taken = true
    }
    val declaration = b.mark()
    while (b.tokenType in CLASS_MODIFIERS) b.advanceLexer()
    val type = when {
      b.tokenType == PhpTokenTypes.kwFUNCTION && b.lookAhead(1) == PhpTokenTypes.IDENTIFIER -> function(b, PhpElementTypes.FUNCTION)
      b.tokenType in CLASSES && b.lookAhead(1) == PhpTokenTypes.IDENTIFIER -> classDeclaration(b)
      b.tokenType == PhpTokenTypes.kwUSE && top -> {
        while (!b.eof() && b.tokenType != PhpTokenTypes.opSEMICOLON && b.tokenType != PhpTokenTypes.chRBRACE) token(b)
        if (b.tokenType == PhpTokenTypes.opSEMICOLON) b.advanceLexer()
        PhpElementTypes.USE_LIST
      }
      else -> null
    }
    if (type != null) declaration.done(type) else declaration.rollbackTo()
    return taken || type != null
  }

  /** `function`, its name, parameters, return type and body (or `;`). */
  private fun function(b: PsiBuilder, type: IElementType): IElementType {
    b.advanceLexer()
    if (b.tokenType == PhpTokenTypes.IDENTIFIER) b.advanceLexer()
    while (!b.eof() && b.tokenType != PhpTokenTypes.chLBRACE && b.tokenType != PhpTokenTypes.opSEMICOLON && b.tokenType != PhpTokenTypes.chRBRACE) {
      token(b)
    }
    if (b.tokenType == PhpTokenTypes.chLBRACE) block(b) else if (b.tokenType == PhpTokenTypes.opSEMICOLON) b.advanceLexer()
    return type
  }

  /** A class, interface, trait or enum: its keyword, name, heritage and `{ … }` of members. */
  private fun classDeclaration(b: PsiBuilder): IElementType {
    while (!b.eof() && b.tokenType != PhpTokenTypes.chLBRACE && b.tokenType != PhpTokenTypes.opSEMICOLON && b.tokenType != PhpTokenTypes.chRBRACE) {
      b.advanceLexer()
    }
    if (b.tokenType != PhpTokenTypes.chLBRACE) return PhpElementTypes.CLASS
    b.advanceLexer()
    while (!b.eof() && b.tokenType != PhpTokenTypes.chRBRACE) {
      while (b.tokenType == PhpTokenTypes.ATTRIBUTE_START) group(b)
      val member = b.mark()
      while (b.tokenType in MEMBER_MODIFIERS) b.advanceLexer()
      if (b.tokenType == PhpTokenTypes.kwFUNCTION) {
        member.done(function(b, PhpElementTypes.CLASS_METHOD))
        continue
      }
      member.drop()
      // a property declaration: each variable with its default a field; other members (constants, cases, trait uses) as tokens
      val property = b.tokenType != PhpTokenTypes.kwCONST && b.tokenType != PhpTokenTypes.kwCASE && b.tokenType != PhpTokenTypes.kwUSE
      while (!b.eof() && b.tokenType != PhpTokenTypes.opSEMICOLON && b.tokenType != PhpTokenTypes.chRBRACE) {
        if (property && b.tokenType == PhpTokenTypes.VARIABLE) {
          val field = b.mark()
          while (!b.eof() && b.tokenType != PhpTokenTypes.opCOMMA && b.tokenType != PhpTokenTypes.opSEMICOLON && b.tokenType != PhpTokenTypes.chRBRACE) {
            token(b)
          }
          field.done(PhpElementTypes.CLASS_FIELD)
        }
        else token(b)
      }
      if (b.tokenType == PhpTokenTypes.opSEMICOLON) b.advanceLexer()
    }
    if (b.tokenType == PhpTokenTypes.chRBRACE) b.advanceLexer()
    return PhpElementTypes.CLASS
  }

  private companion object {
    val CLASSES = listOf(PhpTokenTypes.kwCLASS, PhpTokenTypes.kwINTERFACE, PhpTokenTypes.kwTRAIT, PhpTokenTypes.kwENUM)
    val CLASS_MODIFIERS = listOf(PhpTokenTypes.kwABSTRACT, PhpTokenTypes.kwFINAL)
    val MEMBER_MODIFIERS = listOf(PhpTokenTypes.kwPUBLIC, PhpTokenTypes.kwPRIVATE, PhpTokenTypes.kwPROTECTED, PhpTokenTypes.kwSTATIC,
                                  PhpTokenTypes.kwABSTRACT, PhpTokenTypes.kwFINAL)
  }
}
