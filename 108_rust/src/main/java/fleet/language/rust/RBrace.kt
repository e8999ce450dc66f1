/*
 * Registers Rust's RBRACE with its opener LBRACE as a RustBrace flagged true.
 */
package fleet.language.rust

import org.rust.lang.core.psi.RsElementTypes

internal object RBrace : RustBrace(RsElementTypes.RBRACE, RsElementTypes.LBRACE, true)
