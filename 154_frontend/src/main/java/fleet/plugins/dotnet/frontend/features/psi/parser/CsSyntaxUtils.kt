package fleet.plugins.dotnet.frontend.features.psi.parser

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType

/**
 * Marks everything [body] eats as one node of [type]; the node is made even when nothing is eaten.
 */
inline fun PsiBuilder.parse(type: IElementType, body: () -> Unit): Boolean {
  val marker = mark()
  body()
  marker.done(type)
  return true
}

/**
 * Marks what [body] eats as one node of [type] when [body] answers true; otherwise the builder goes
 * back to where it was and nothing is marked.
 */
inline fun PsiBuilder.tryParse(type: IElementType, body: () -> Boolean): Boolean {
  val marker = mark()
  if (body()) {
    marker.done(type)
    return true
  }
  marker.rollbackTo()
  return false
}

/**
 * Eats the current token when it is of [type].
 */
fun PsiBuilder.tryEatToken(type: IElementType): Boolean {
  if (tokenType != type) return false
  advanceLexer()
  return true
}

/**
 * Eats the current token, whatever it is.
 */
fun PsiBuilder.eatToken() {
  advanceLexer()
}

/**
 * Eats every token up to the end of input.
 */
fun PsiBuilder.eatAll(): Boolean {
  while (!eof()) advanceLexer()
  return true
}

/**
 * Eats tokens until one of [types] (left uneaten) or the end of input.
 */
fun PsiBuilder.eatUntilAny(vararg types: IElementType) {
  while (!eof() && tokenType !in types) advanceLexer()
}

/**
 * The type of the token after the current one, whitespace and comments skipped.
 */
fun PsiBuilder.peekToken(): IElementType? = lookAhead(1)
