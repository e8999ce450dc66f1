/*
 * Brace object for RBRACE, partnered with LBRACE, last flag true.
 */
package fleet.language.go

import fleet.com.goide.GoTypes

internal object RBrace : GoBrace(GoTypes.RBRACE, GoTypes.LBRACE, true)
