/*
 * Declares a brace block delimited by Java's left and right curly brace tokens, with the guide off
 * unless showGuide is set.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.BaseBraceBlock

internal class IntellijJavaBraceBlock(elementType: IElementType, showGuide: Boolean = false) : BaseBraceBlock(JavaTokenType.LBRACE, JavaTokenType.RBRACE, showGuide)
