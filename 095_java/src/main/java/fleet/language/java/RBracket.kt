/*
 * Pairs Java's "]" token with "[" as a closing bracket.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType

internal object RBracket : IntellijBrace(JavaTokenType.RBRACKET, JavaTokenType.LBRACKET, true, "]", "[")
