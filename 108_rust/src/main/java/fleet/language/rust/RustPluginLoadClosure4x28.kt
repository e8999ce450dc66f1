/*
 * Builds a RustListBlock for VALUE_PARAMETER_LIST bounded by LPAREN/RPAREN, comma-separated,
 * passing false where 4x29 passes true.
 */
package fleet.language.rust

import fleet.frontend.lang.BaseBraceBlock
import org.rust.lang.core.psi.RsElementTypes

internal object RustPluginLoadClosure4x28 : (() -> BaseBraceBlock) {
    override fun invoke(): BaseBraceBlock {
        return RustListBlock(RsElementTypes.VALUE_PARAMETER_LIST, RsElementTypes.LPAREN, RsElementTypes.RPAREN, false, RsElementTypes.COMMA)
    }
}
