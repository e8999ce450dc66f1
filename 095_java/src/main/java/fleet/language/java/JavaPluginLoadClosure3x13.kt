/*
 * Creates a new IntellijJavaBraceBlock for JavaElementType.BASIC_CODE_BLOCK on every call, passing
 * only the element type.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.BaseBraceBlock

internal object JavaPluginLoadClosure3x13 : () -> BaseBraceBlock {
    override fun invoke(): BaseBraceBlock {
        return IntellijJavaBraceBlock(JavaElementType.BASIC_CODE_BLOCK)
    }
}
