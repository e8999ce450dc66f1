package fleet.mercury.frontend

import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition.SyntaxElement
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.com.jetbrains.swift.lexer.SwiftTokenTypes

/**
 * The Swift syntax elements the indenter tells apart, each with the token types that stand for it.
 * Eq and SwitchKeyword have no token type yet: the Swift token table here holds no '=' or 'switch'
 * token, so they never match until it does.
 */
internal enum class SwiftSyntaxElement(val elementTypes: TokenSet) : SyntaxElement {
  Identifier(TokenSet.create(SwiftParserTypes.IDENTIFIER)),
  Dot(TokenSet.create(SwiftParserTypes.DOT)),
  QuestionMark(TokenSet.create(SwiftParserTypes.QUESTION_MARK)),
  ExclamationMark(TokenSet.create(SwiftParserTypes.EXCL)),
  Eq(TokenSet.EMPTY),
  Var(TokenSet.create(SwiftParserTypes.VAR)),
  Let(TokenSet.create(SwiftParserTypes.LET)),
  OpenTypeBrace(TokenSet.create(SwiftParserTypes.LESS)),
  CloseTypeBrace(TokenSet.create(SwiftParserTypes.MORE)),
  TypealiasKeyword(TokenSet.create(SwiftParserTypes.TYPEALIAS)),
  FunctionKeyword(TokenSet.create(SwiftParserTypes.FUNC)),
  SwitchKeyword(TokenSet.EMPTY),
  Literal(TokenSet.orSet(TokenSet.create(SwiftParserTypes.STRING), SwiftTokenTypes.NUMBERS)),
  OpenQuote(TokenSet.create(SwiftParserTypes.ISTRING_BEGIN, SwiftParserTypes.IMULTILINE_STRING_BEGIN)),
  ClosingQuote(TokenSet.create(SwiftParserTypes.ISTRING_END, SwiftParserTypes.IMULTILINE_STRING_END)),
  ;

  /** This element when [type] stands for it, else null. */
  operator fun get(type: IElementType): SyntaxElement? = if (type in elementTypes) this else null
}
