package fleet.language.python

import fleet.com.jetbrains.python.PyTokenTypes

// The closing halves of the Python brace pairs: each names its own token first and the opening token as its pair.

internal object RBrace : PythonBraceAspect(
  "}",
  "{",
  PyTokenTypes.RBRACE,
  PyTokenTypes.LBRACE,
  true
)

internal object RBraceFString : PythonBraceAspect(
  "}",
  "{",
  PyTokenTypes.FSTRING_FRAGMENT_END,
  PyTokenTypes.FSTRING_FRAGMENT_START,
  true
)

internal object RBracket : PythonBraceAspect(
  "]",
  "[",
  PyTokenTypes.RBRACKET,
  PyTokenTypes.LBRACKET,
  true
)

internal object RPar : PythonBraceAspect(
  ")",
  "(",
  PyTokenTypes.RPAR,
  PyTokenTypes.LPAR,
  true
)
