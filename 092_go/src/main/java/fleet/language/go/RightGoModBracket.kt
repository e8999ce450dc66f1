/*
 * Go mod brace for RBRACK, right-side, with texts "]" and "[".
 */
package fleet.language.go

import fleet.com.goide.vgo.mod.psi.VgoTypes

object RightGoModBracket :
  GoModBrace(VgoTypes.RBRACK, VgoTypes.LBRACK, isRight = true, "]", "[")
