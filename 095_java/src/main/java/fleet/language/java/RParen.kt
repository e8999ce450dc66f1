/*
 * Pairs Java's ")" token with "(" as a closing parenthesis.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType

internal object RParen : IntellijBrace(JavaTokenType.RPARENTH, JavaTokenType.LPARENTH, true, ")", "(")
