package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType

/**
 * Closing bracket paired with LBracket.
 */
private object RBracket : IntellijBrace(JavaTokenType.RBRACKET, JavaTokenType.LBRACKET, true, "]", "[")
