// Stand-in for the Rust plugin's language and brace matcher.
package org.rust.lang

import fleet.com.intellij.lang.Language
import org.rust.lang.core.psi.RsElementTypes

object RsLanguage : Language("Rust", "text/rust")

/** Pairs of braces that match each other in Rust code. */
class RsBaseBraceMatcher {
  val pairs: List<Pair<Any, Any>> = listOf(
    RsElementTypes.LBRACE to RsElementTypes.RBRACE,
    RsElementTypes.LPAREN to RsElementTypes.RPAREN,
    RsElementTypes.LBRACK to RsElementTypes.RBRACK,
  )
}
