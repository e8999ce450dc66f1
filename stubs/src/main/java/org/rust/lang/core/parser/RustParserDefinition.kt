// Stand-in for the Rust plugin's parser definition: no Rust grammar here, so a plain lexer and the items and blocks of
// [RustParser].
package org.rust.lang.core.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.RuleLexer
import fleet.com.intellij.lexer.RuleLexer.Span
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import org.rust.lang.RsLanguage
import org.rust.lang.core.psi.RsElementTypes

class RustParserDefinition : PlainParserDefinition(RsLanguage) {
  override val commentTokens: TokenSet = TokenSet.create(EOL_COMMENT, BLOCK_COMMENT)

  /**
   * Keywords, names, lifetimes, numbers, comments, strings, chars, byte strings and bytes (`b"…"`, `b'x'`) and
   * punctuation, as [RsElementTypes]: a `'` before a name that no `'` closes right after its first char is a lifetime
   * or label (`'a`, `'static`), not a char; a raw string (`r"…"`, `r#"…"#`, `br##"…"##`, up to three hashes) is one
   * token, from its opener to its own closer.
   */
  override fun createLexer(project: Any?): Lexer = with(RsElementTypes) {
    RuleLexer(
      other = textType,
      identifier = IDENTIFIER,
      identifierStart = { it == '\'' || it.isJavaIdentifierStart() },
      word = { text, start, _ -> QUOTE_IDENTIFIER.takeIf { text[start] == '\'' } },
      keywords = mapOf("as" to AS, "break" to BREAK, "const" to CONST, "continue" to CONTINUE, "crate" to CRATE,
                       "else" to ELSE, "enum" to ENUM, "extern" to EXTERN, "false" to FALSE, "fn" to FN, "for" to FOR,
                       "if" to IF, "impl" to IMPL, "in" to IN, "let" to LET, "loop" to LOOP, "match" to MATCH, "mod" to MOD,
                       "move" to MOVE, "mut" to MUT, "pub" to PUB, "ref" to REF, "return" to RETURN, "self" to SELF,
                       "Self" to SELF_TYPE, "static" to STATIC, "struct" to STRUCT, "super" to SUPER, "trait" to TRAIT,
                       "true" to TRUE, "type" to TYPE_KW, "unsafe" to UNSAFE, "use" to USE, "where" to WHERE,
                       "while" to WHILE, "async" to ASYNC, "await" to AWAIT, "dyn" to DYN),
      number = INTEGER_LITERAL,
      lineComments = mapOf("//" to EOL_COMMENT),
      spans = listOf(Span("/*", "*/", BLOCK_COMMENT, true), Span("\"", "\"", STRING_LITERAL, true, '\\'),
                     Span("b\"", "\"", BYTE_STRING_LITERAL, true, '\\'), Span("b'", "'", BYTE_LITERAL, escape = '\\'),
                     Span("'", "'", CHAR_LITERAL, escape = '\\',
                          opensAt = { text, at -> !(text.getOrNull(at + 1)?.isJavaIdentifierStart() == true && text.getOrNull(at + 2) != '\'') })) +
              listOf("r" to RAW_STRING_LITERAL, "br" to RAW_BYTE_STRING_LITERAL).flatMap { (prefix, type) ->
                (0..3).map { "#".repeat(it) }.map { hashes -> Span("$prefix$hashes\"", "\"$hashes", type, true) }
              },
      punctuation = mapOf("::" to COLONCOLON, "," to COMMA, ";" to SEMICOLON, "{" to LBRACE, "}" to RBRACE, "[" to LBRACK,
                          "]" to RBRACK, "(" to LPAREN, ")" to RPAREN, "<" to LT, ">" to GT, "&" to AND, "*" to MUL),
    )
  }

  override fun createParser(project: Any?): PsiParser = RustParser()

  companion object {
    @JvmField val EOL_COMMENT: IElementType = IElementType("<EOL_COMMENT>", RsLanguage)
    @JvmField val BLOCK_COMMENT: IElementType = IElementType("<BLOCK_COMMENT>", RsLanguage)
  }
}
