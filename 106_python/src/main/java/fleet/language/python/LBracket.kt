/*
 * Pairs the "[" and "]" characters with Python's LBRACKET and RBRACKET tokens.
 */
package fleet.language.python

import fleet.com.jetbrains.python.PyTokenTypes

internal object LBracket : PythonBraceAspect(
  "[",
  "]",
  PyTokenTypes.LBRACKET,
  PyTokenTypes.RBRACKET,
  false
)
