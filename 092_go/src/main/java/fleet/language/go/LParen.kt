/*
 * Brace object for the LPAREN token, with RPAREN as its partner.
 */
package fleet.language.go

import fleet.com.goide.GoTypes

internal object LParen : GoBrace(GoTypes.LPAREN, GoTypes.RPAREN, false)
