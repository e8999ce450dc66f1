/*
 * Returns JavaTryStatementIndentAspect as it is, building nothing, as the node indent aspect.
 */
package fleet.language.java

import fleet.frontend.lang.NodeIndentAspect

internal object JavaPluginLoadClosure3x24 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect = JavaTryStatementIndentAspect
}
