package fleet.plugins.dotnet.frontend.features.sln.parser

import fleet.com.intellij.lang.PsiBuilder

/**
 * Eats the current token, whatever it is.
 */
internal fun eatToken(builder: PsiBuilder) {
  builder.advanceLexer()
}

/**
 * Eats tokens up to the end of the current line. Line breaks are whitespace to the builder, so the
 * raw tokens skipped before the new current token are checked for one.
 */
internal fun eatToNewLine(builder: PsiBuilder) {
  while (!builder.eof()) {
    builder.advanceLexer()
    var step = -1
    while (true) {
      val raw = builder.rawLookup(step) ?: break
      if (raw == SlnToken.newLine) return
      if (raw !in SlnToken.WHITESPACES) break
      step--
    }
  }
}

/**
 * True when the current token is a word spelled like [token], which acts as a keyword only here.
 */
internal fun PsiBuilder.currentIsContextual(token: SlnTokenType): Boolean =
  tokenType == SlnToken.id && tokenText == token.text

/**
 * Eats the current token when it is [token] or a word spelled like it, which is then retyped as
 * [token].
 */
internal fun PsiBuilder.tryEatRemapToken(token: SlnTokenType): Boolean {
  if (tokenType != token) {
    if (!currentIsContextual(token)) return false
    remapCurrentToken(token)
  }
  advanceLexer()
  return true
}
