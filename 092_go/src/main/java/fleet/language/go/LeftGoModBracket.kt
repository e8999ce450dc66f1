/*
 * Go mod brace for LBRACK, not right, with texts "[" and "]".
 */
package fleet.language.go

import fleet.com.goide.vgo.mod.psi.VgoTypes

object LeftGoModBracket :
  GoModBrace(VgoTypes.LBRACK, VgoTypes.RBRACK, isRight = false, "[", "]")
