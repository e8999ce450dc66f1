/*
 * Brace object for RBRACK, partnered with LBRACK, last flag true.
 */
package fleet.language.go

import fleet.com.goide.GoTypes

internal object RBrack : GoBrace(GoTypes.RBRACK, GoTypes.LBRACK, true)
