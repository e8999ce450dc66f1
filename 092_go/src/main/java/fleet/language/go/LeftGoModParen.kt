/*
 * Go mod brace for LPAREN, not right, with texts "(" and ")".
 */
package fleet.language.go

import fleet.com.goide.vgo.mod.psi.VgoTypes

object LeftGoModParen :
  GoModBrace(VgoTypes.LPAREN, VgoTypes.RPAREN, isRight = false, "(", ")")
