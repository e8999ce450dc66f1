/*
 * Each call constructs a new RustBraceBlock for STRUCT_LITERAL_BODY; RustPluginLoadClosure4x27
 * builds an identical block.
 */
package fleet.language.rust

import fleet.frontend.lang.BaseBraceBlock
import org.rust.lang.core.psi.RsElementTypes

internal object RustPluginLoadClosure4x26 : (() -> BaseBraceBlock) {
    override fun invoke(): BaseBraceBlock {
        return RustBraceBlock(RsElementTypes.STRUCT_LITERAL_BODY)
    }
}
