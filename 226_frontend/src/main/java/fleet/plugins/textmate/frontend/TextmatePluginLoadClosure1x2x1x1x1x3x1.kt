/*
 * Registers CommentNodeType as the aspect for the comment key supplied at construction, using the
 * registrar passed in.
 */
package fleet.plugins.textmate.frontend

import fleet.ast.NodeAspect
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.CommentNodeType
import fleet.frontend.lang.NodeAspectKey

class TextmatePluginLoadClosure1x2x1x1x1x3x1(private val commentKey: NodeAspectKey<NodeAspect>) : (AspectsRegistrar) -> Unit {
  override fun invoke(reg: AspectsRegistrar) {
    reg.register(commentKey) { CommentNodeType }
  }
}
