package fleet.language.python

import fleet.com.jetbrains.python.PyTokenTypes

/**
 * Parenthesis pair; Enter between the parentheses adds no closing parenthesis.
 */
internal object LPar : PythonBraceAspect(
  "(",
  ")",
  token = PyTokenTypes.LPAR,
  compatibleEnding = PyTokenTypes.RPAR,
  shouldCloseOnCR = false
)
