package fleet.language.python

import fleet.com.jetbrains.python.PyTokenTypes

/**
 * Braces opening an f-string fragment are matched by fragment start and end tokens, not plain
 * braces.
 */
internal object LBraceFString : PythonBraceAspect(
  "{",
  "}",
  token = PyTokenTypes.FSTRING_FRAGMENT_START,
  compatibleEnding = PyTokenTypes.FSTRING_FRAGMENT_END,
  shouldCloseOnCR = false
)
