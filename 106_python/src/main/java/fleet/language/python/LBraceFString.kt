/*
 * Pairs "{" and "}" with Python f-string fragment start and end tokens.
 */
package fleet.language.python

import fleet.com.jetbrains.python.PyTokenTypes

internal object LBraceFString : PythonBraceAspect(
  "{",
  "}",
  PyTokenTypes.FSTRING_FRAGMENT_START,
  PyTokenTypes.FSTRING_FRAGMENT_END,
  false
)
