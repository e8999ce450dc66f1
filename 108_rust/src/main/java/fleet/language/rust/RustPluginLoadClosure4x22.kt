/*
 * Each invocation constructs a new RustBraceBlock for RsElementTypes.USE_GROUP, returned as a
 * BaseBraceBlock.
 */
package fleet.language.rust

import fleet.frontend.lang.BaseBraceBlock
import org.rust.lang.core.psi.RsElementTypes

internal object RustPluginLoadClosure4x22 : (() -> BaseBraceBlock) {
    override fun invoke(): BaseBraceBlock {
        return RustBraceBlock(RsElementTypes.USE_GROUP)
    }
}
