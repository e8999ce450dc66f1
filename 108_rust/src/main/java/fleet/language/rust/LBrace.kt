/*
 * Defines a singleton pairing the Rust left-brace token type with the right-brace token type that
 * closes it.
 */
package fleet.language.rust

import org.rust.lang.core.psi.RsElementTypes

internal object LBrace : RustBrace(RsElementTypes.LBRACE, RsElementTypes.RBRACE, false)
