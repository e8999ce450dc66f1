/*
 * Registers Rust's LBRACK and RBRACK pair as a RustBrace with false.
 */
package fleet.language.rust

import org.rust.lang.core.psi.RsElementTypes

internal object LBracket : RustBrace(RsElementTypes.LBRACK, RsElementTypes.RBRACK, false)
