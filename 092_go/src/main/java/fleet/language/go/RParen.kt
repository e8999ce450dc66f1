package fleet.language.go

import fleet.com.goide.GoTypes

/**
 * Closing paren whose partner is LPAREN; true marks the right side.
 */
private object RParen : GoBrace(GoTypes.RPAREN, GoTypes.LPAREN, true)
