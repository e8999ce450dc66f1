// Stands in for the marker tree's change step of the maker's parsing library.
package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.parsing.builder.ASTMarkers
import fleet.com.jetbrains.lang.parsing.builder.ChameleonRef

/** The chameleon slots to replace in a marker tree, by lexeme index. */
internal class ASTMarkersMutation {
  val chameleons = ArrayList<Pair<Int, ChameleonRef>>()

  fun changeChameleons(changed: List<Pair<Int, ChameleonRef>>) {
    chameleons.addAll(changed)
  }
}

/**
 * This tree with the chameleons that [block] changes; the stand-in tree parses every node at once and so holds no
 * chameleon slots, which leaves the tree itself unchanged.
 */
internal fun ASTMarkers.mutate(block: ASTMarkersMutation.() -> Unit): ASTMarkers {
  ASTMarkersMutation().block()
  return this
}
