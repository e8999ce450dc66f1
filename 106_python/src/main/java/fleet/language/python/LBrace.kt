/*
 * Pairs the "{" and "}" characters with Python's LBRACE and RBRACE tokens.
 */
package fleet.language.python

import fleet.com.jetbrains.python.PyTokenTypes

internal object LBrace : PythonBraceAspect(
  "{",
  "}",
  PyTokenTypes.LBRACE,
  PyTokenTypes.RBRACE,
  false
)
