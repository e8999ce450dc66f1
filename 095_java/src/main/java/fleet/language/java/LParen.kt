/*
 * Pairs Java's "(" token with ")" as an opening parenthesis.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType

internal object LParen : IntellijBrace(JavaTokenType.LPARENTH, JavaTokenType.RPARENTH, false, "(", ")")
