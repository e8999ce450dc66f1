/*
 * Creates a new IntellijJavaBraceBlock for JavaElementType.CLASS on every call, passing true as
 * the second argument that the code-block variant leaves out.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.BaseBraceBlock

internal object JavaPluginLoadClosure3x14 : () -> BaseBraceBlock {
    override fun invoke(): BaseBraceBlock {
        return IntellijJavaBraceBlock(JavaElementType.CLASS, true)
    }
}
