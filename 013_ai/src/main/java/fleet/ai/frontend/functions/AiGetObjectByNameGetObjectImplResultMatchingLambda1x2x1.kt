/*
 * A node predicate that reads the wanted entity type from a shared reference on every call, so a
 * switch to ANY made elsewhere applies to later calls.
 */
package fleet.ai.frontend.functions

import fleet.ai.frontend.api.SyntaxTreeNode
import java.util.concurrent.atomic.AtomicReference

internal class AiGetObjectByNameGetObjectImplResultMatchingLambda1x2x1(
  private val typeOfFindingObject: AtomicReference<EntityType?>,
) : (SyntaxTreeNode) -> Boolean {
  override fun invoke(node: SyntaxTreeNode): Boolean {
    // The reference must hold a type when this runs, or the non-null assertion throws.
    return when(typeOfFindingObject.get()!!) {
      EntityType.FIELD -> node is SyntaxTreeNode.Field
      EntityType.CLASS -> node is SyntaxTreeNode.Class
      EntityType.FUNCTION -> node is SyntaxTreeNode.Function
      EntityType.ANY -> true
    }
  }
}
