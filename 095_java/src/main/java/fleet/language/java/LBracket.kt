/*
 * Pairs Java's "[" token with "]" as an opening bracket.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType

internal object LBracket : IntellijBrace(JavaTokenType.LBRACKET, JavaTokenType.RBRACKET, false, "[", "]")
