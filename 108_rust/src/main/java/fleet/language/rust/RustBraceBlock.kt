package fleet.language.rust

import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.BaseBraceBlock
import org.rust.lang.core.psi.RsElementTypes

/** The `{ ... }` block of an [elementType] node: its inside is indented one step and can be folded. */
internal class RustBraceBlock(val elementType: IElementType) : BaseBraceBlock(RsElementTypes.LBRACE, RsElementTypes.RBRACE, true)
