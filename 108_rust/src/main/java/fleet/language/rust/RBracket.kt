/*
 * Registers Rust's RBRACK with its opener LBRACK as a RustBrace flagged true.
 */
package fleet.language.rust

import org.rust.lang.core.psi.RsElementTypes

internal object RBracket : RustBrace(RsElementTypes.RBRACK, RsElementTypes.LBRACK, true)
