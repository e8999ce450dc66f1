package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType

/**
 * Opening parenthesis paired with RParen.
 */
private object LParen : IntellijBrace(JavaTokenType.LPARENTH, JavaTokenType.RPARENTH, false, "(", ")")
