/*
 * Applies the line comment Enter behaviour to Java's end-of-line comment token.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType
import fleet.frontend.lang.enterHandler.LineCommentEnterHandler

class JavaEnterInLineCommentHandler() : LineCommentEnterHandler(JavaTokenType.END_OF_LINE_COMMENT)
