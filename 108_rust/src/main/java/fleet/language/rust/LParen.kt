/*
 * Registers Rust's LPAREN and RPAREN pair as a RustBrace with false.
 */
package fleet.language.rust

import org.rust.lang.core.psi.RsElementTypes

internal object LParen : RustBrace(RsElementTypes.LPAREN, RsElementTypes.RPAREN, false)
