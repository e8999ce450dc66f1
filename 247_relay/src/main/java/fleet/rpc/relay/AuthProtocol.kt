/*
 * Produces a code of four random digits (0 to 9) joined by single spaces, e.g. "3 0 7 1"; trim
 * drops the trailing space the fold leaves.
 */
package fleet.rpc.relay

import fleet.util.Random

private const val GUEST = "GUEST"

fun generateCode() = (1..4).map {
  Random.nextInt(10)
}.fold("") { acc, i -> "$acc$i " }.trim()
