/*
 * Supplies CommentNodeType as the YAML comment node aspect.
 */
package fleet.language.yaml

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.CommentNodeType

internal object YamlPluginLoadClosure3x2 : () -> CommentNodeAspect {
  override fun invoke(): CommentNodeAspect = CommentNodeType
}
