/*
 * Pairs Java's "}" token with "{" as a closing brace.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType

object RBrace : IntellijBrace(JavaTokenType.RBRACE, JavaTokenType.LBRACE, true, "}", "{")
