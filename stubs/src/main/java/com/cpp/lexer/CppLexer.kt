// Stand-in for the C++ plugin's lexer and token types: identifiers, keywords, literals, comments,
// preprocessor directives and punctuation.
package com.cpp.lexer

import com.cpp.CppLanguage
import fleet.com.intellij.lexer.LexerBase
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

class CppKeywordElementType(name: String) : IElementType(name, CppLanguage)

object CppTokenTypes {
  @JvmField val IDENTIFIER = IElementType("IDENTIFIER", CppLanguage)
  @JvmField val NUMBER = IElementType("NUMBER", CppLanguage)
  @JvmField val STRING_LITERAL = IElementType("STRING_LITERAL", CppLanguage)
  @JvmField val RAW_STRING_LITERAL = IElementType("RAW_STRING_LITERAL", CppLanguage)
  @JvmField val CHARACTER_LITERAL = IElementType("CHARACTER_LITERAL", CppLanguage)
  @JvmField val EOL_COMMENT = IElementType("EOL_COMMENT", CppLanguage)
  @JvmField val BLOCK_COMMENT = IElementType("BLOCK_COMMENT", CppLanguage)
  @JvmField val DOXYGEN_BLOCK_COMMENT = IElementType("DOXYGEN_BLOCK_COMMENT", CppLanguage)
  @JvmField val INCLUDE_DIRECTIVE = IElementType("INCLUDE_DIRECTIVE", CppLanguage)
  @JvmField val INCLUDE_NEXT_DIRECTIVE = IElementType("INCLUDE_NEXT_DIRECTIVE", CppLanguage)
  @JvmField val DIRECTIVE = IElementType("DIRECTIVE", CppLanguage)
  @JvmField val LBRACE = IElementType("{", CppLanguage)
  @JvmField val RBRACE = IElementType("}", CppLanguage)
  @JvmField val LPAR = IElementType("(", CppLanguage)
  @JvmField val RPAR = IElementType(")", CppLanguage)
  @JvmField val LBRACKET = IElementType("[", CppLanguage)
  @JvmField val RBRACKET = IElementType("]", CppLanguage)
  @JvmField val LT = IElementType("<", CppLanguage)
  @JvmField val GT = IElementType(">", CppLanguage)
  @JvmField val SEMICOLON = IElementType(";", CppLanguage)
  @JvmField val OPERATOR = IElementType("OPERATOR", CppLanguage)
  @JvmField val CLASS_KEYWORD = CppKeywordElementType("class")
  @JvmField val STRUCT_KEYWORD = CppKeywordElementType("struct")

  private val keywordNames = listOf(
    "alignas", "alignof", "auto", "bool", "break", "case", "catch", "char", "const", "constexpr", "continue", "decltype", "default",
    "delete", "do", "double", "else", "enum", "explicit", "extern", "false", "float", "for", "friend", "goto", "if", "inline", "int",
    "long", "mutable", "namespace", "new", "noexcept", "nullptr", "operator", "private", "protected", "public", "return", "short",
    "signed", "sizeof", "static", "static_assert", "switch", "template", "this", "throw", "true", "try", "typedef", "typename",
    "union", "unsigned", "using", "virtual", "void", "volatile", "while",
  )

  /** Keyword token types by their text. */
  val KEYWORDS: Map<String, IElementType> = keywordNames.associateWith { CppKeywordElementType(it) } +
    mapOf("class" to CLASS_KEYWORD, "struct" to STRUCT_KEYWORD)

  @JvmField val COMMENTS: TokenSet = TokenSet.create(EOL_COMMENT, BLOCK_COMMENT, DOXYGEN_BLOCK_COMMENT)
  @JvmField val STRING_LITERALS: TokenSet = TokenSet.create(STRING_LITERAL, RAW_STRING_LITERAL, CHARACTER_LITERAL)
}

class CppLexer : LexerBase() {
  private var buffer: CharSequence = ""
  private var start = 0
  private var end = 0
  private var limit = 0
  private var type: IElementType? = null

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    start = startOffset
    end = startOffset
    limit = endOffset
    advance()
  }

  override fun getState(): Int = 0
  override fun getTokenType(): IElementType? = type
  override fun getTokenStart(): Int = start
  override fun getTokenEnd(): Int = end
  override fun getBufferSequence(): CharSequence = buffer
  override fun getBufferEnd(): Int = limit

  private fun at(i: Int): Char = if (i < limit) buffer[i] else '\u0000'

  override fun advance() {
    start = end
    if (start >= limit) {
      type = null
      return
    }
    val c = buffer[start]
    var i = start + 1
    type = when {
      c.isWhitespace() -> {
        while (i < limit && buffer[i].isWhitespace()) i++
        TokenType.WHITE_SPACE
      }
      c == '/' && at(i) == '/' -> {
        while (i < limit && buffer[i] != '\n') i++
        CppTokenTypes.EOL_COMMENT
      }
      c == '/' && at(i) == '*' -> {
        val doxygen = at(i + 1) == '*' || at(i + 1) == '!'
        i += 1
        while (i < limit && !(buffer[i] == '*' && at(i + 1) == '/')) i++
        i = minOf(limit, i + 2)
        if (doxygen) CppTokenTypes.DOXYGEN_BLOCK_COMMENT else CppTokenTypes.BLOCK_COMMENT
      }
      c == '#' -> {
        while (i < limit && (buffer[i] == ' ' || buffer[i] == '\t')) i++
        val wordStart = i
        while (i < limit && (buffer[i].isLetter() || buffer[i] == '_')) i++
        when (buffer.subSequence(wordStart, i).toString()) {
          "include" -> CppTokenTypes.INCLUDE_DIRECTIVE
          "include_next" -> CppTokenTypes.INCLUDE_NEXT_DIRECTIVE
          else -> CppTokenTypes.DIRECTIVE
        }
      }
      c == '"' || c == '\'' -> {
        while (i < limit && buffer[i] != c && buffer[i] != '\n') i += if (buffer[i] == '\\') 2 else 1
        i = minOf(limit, i + 1)
        if (c == '"') CppTokenTypes.STRING_LITERAL else CppTokenTypes.CHARACTER_LITERAL
      }
      c.isDigit() -> {
        while (i < limit && (buffer[i].isLetterOrDigit() || buffer[i] == '.' || buffer[i] == '\'')) i++
        CppTokenTypes.NUMBER
      }
      c.isLetter() || c == '_' -> {
        while (i < limit && (buffer[i].isLetterOrDigit() || buffer[i] == '_')) i++
        val word = buffer.subSequence(start, i).toString()
        if (at(i) == '"' && word in setOf("R", "u8R", "uR", "UR", "LR")) {
          val close = buffer.indexOf(")\"", i).let { if (it < 0 || it >= limit) limit else it + 2 }
          i = close
          CppTokenTypes.RAW_STRING_LITERAL
        }
        else CppTokenTypes.KEYWORDS[word] ?: CppTokenTypes.IDENTIFIER
      }
      else -> when (c) {
        '{' -> CppTokenTypes.LBRACE
        '}' -> CppTokenTypes.RBRACE
        '(' -> CppTokenTypes.LPAR
        ')' -> CppTokenTypes.RPAR
        '[' -> CppTokenTypes.LBRACKET
        ']' -> CppTokenTypes.RBRACKET
        '<' -> CppTokenTypes.LT
        '>' -> CppTokenTypes.GT
        ';' -> CppTokenTypes.SEMICOLON
        else -> CppTokenTypes.OPERATOR
      }
    }
    end = i
  }
}
