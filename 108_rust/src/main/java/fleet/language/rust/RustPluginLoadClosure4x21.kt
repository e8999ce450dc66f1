/*
 * Each invocation constructs a new RustBraceBlock for RsElementTypes.BLOCK_FIELDS, returned as a
 * BaseBraceBlock.
 */
package fleet.language.rust

import fleet.frontend.lang.BaseBraceBlock
import org.rust.lang.core.psi.RsElementTypes

internal object RustPluginLoadClosure4x21 : (() -> BaseBraceBlock) {
    override fun invoke(): BaseBraceBlock {
        return RustBraceBlock(RsElementTypes.BLOCK_FIELDS)
    }
}
