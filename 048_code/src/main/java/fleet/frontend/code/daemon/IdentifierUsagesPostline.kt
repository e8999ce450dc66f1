/*
 * A Postline that carries only an integer count, with no behavior beyond the data class.
 */
package fleet.frontend.code.daemon

import andel.lines.Postline

data class IdentifierUsagesPostline(val count: Int) : Postline
