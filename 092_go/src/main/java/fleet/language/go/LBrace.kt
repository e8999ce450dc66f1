/*
 * Brace object for the LBRACE token, with RBRACE as its partner.
 */
package fleet.language.go

import fleet.com.goide.GoTypes

internal object LBrace : GoBrace(GoTypes.LBRACE, GoTypes.RBRACE, false)
