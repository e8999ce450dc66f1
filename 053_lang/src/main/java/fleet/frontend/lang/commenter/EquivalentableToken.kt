/*
 * Single-method contract that lets a token decide equivalence with any object.
 */
package fleet.frontend.lang.commenter

fun interface EquivalentableToken {
  fun equivalentTo(other: Any): Boolean
}
