package fleet.mercury.frontend

import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.swift.SwiftParserTypes

/** Tokens that may follow an opening Swift brace for its closing one to be suggested. */
internal val SUGGEST_CLOSING_SWIFT_BRACE_BEFORE: TokenSet = TokenSet.create(
  SwiftParserTypes.R_PAREN,
  SwiftParserTypes.R_CURLY,
  SwiftParserTypes.R_BRACKET,
  SwiftParserTypes.MORE,
  SwiftParserTypes.COMMA,
  SwiftParserTypes.COLON,
  SwiftParserTypes.SEMICOLON,
  SwiftParserTypes.DOT,
  SwiftParserTypes.EOL_COMMENT,
  SwiftParserTypes.BLOCK_COMMENT,
)
