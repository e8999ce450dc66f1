/*
 * Each invocation constructs a new RustBraceBlock for RsElementTypes.ENUM_BODY, returned as a
 * BaseBraceBlock.
 */
package fleet.language.rust

import fleet.frontend.lang.BaseBraceBlock
import org.rust.lang.core.psi.RsElementTypes

internal object RustPluginLoadClosure4x25 : (() -> BaseBraceBlock) {
    override fun invoke(): BaseBraceBlock {
        return RustBraceBlock(RsElementTypes.ENUM_BODY)
    }
}
