/*
 * Brace object for RPAREN, partnered with LPAREN, last flag true.
 */
package fleet.language.go

import fleet.com.goide.GoTypes

internal object RParen : GoBrace(GoTypes.RPAREN, GoTypes.LPAREN, true)
