/*
 * Pairs the "(" and ")" characters with Python's LPAR and RPAR tokens.
 */
package fleet.language.python

import fleet.com.jetbrains.python.PyTokenTypes

internal object LPar : PythonBraceAspect(
  "(",
  ")",
  PyTokenTypes.LPAR,
  PyTokenTypes.RPAR,
  false
)
