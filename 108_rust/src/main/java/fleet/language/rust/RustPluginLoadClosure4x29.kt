/*
 * Builds a RustListBlock for ARRAY_EXPR bounded by LBRACK/RBRACK, comma-separated, passing true
 * where 4x28 passes false.
 */
package fleet.language.rust

import fleet.frontend.lang.BaseBraceBlock
import org.rust.lang.core.psi.RsElementTypes

internal object RustPluginLoadClosure4x29 : (() -> BaseBraceBlock) {
    override fun invoke(): BaseBraceBlock {
        return RustListBlock(RsElementTypes.ARRAY_EXPR, RsElementTypes.LBRACK, RsElementTypes.RBRACK, true, RsElementTypes.COMMA)
    }
}
