/*
 * Go mod brace for RPAREN, right-side, with texts ")" and "(".
 */
package fleet.language.go

import fleet.com.goide.vgo.mod.psi.VgoTypes

object RightGoModParen :
  GoModBrace(VgoTypes.RPAREN, VgoTypes.LPAREN, isRight = true, ")", "(")
