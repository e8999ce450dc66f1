/*
 * Registers Rust's RPAREN with its opener LPAREN as a RustBrace flagged true.
 */
package fleet.language.rust

import org.rust.lang.core.psi.RsElementTypes

internal object RParen : RustBrace(RsElementTypes.RPAREN, RsElementTypes.LPAREN, true)
