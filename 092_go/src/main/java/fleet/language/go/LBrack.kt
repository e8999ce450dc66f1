/*
 * Brace object for the LBRACK token, with RBRACK as its partner.
 */
package fleet.language.go

import fleet.com.goide.GoTypes

internal object LBrack : GoBrace(GoTypes.LBRACK, GoTypes.RBRACK, false)
