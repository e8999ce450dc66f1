/*
 * Pairs Java's "{" token with "}" as an opening brace.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType

object LBrace : IntellijBrace(JavaTokenType.LBRACE, JavaTokenType.RBRACE, false, "{", "}")
