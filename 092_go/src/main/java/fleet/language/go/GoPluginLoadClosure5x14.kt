/*
 * Returns WhitespaceNodeType as the whitespace node aspect on every call.
 */
package fleet.language.go

import fleet.ast.WhitespaceNodeAspect
import fleet.frontend.lang.WhitespaceNodeType

object GoPluginLoadClosure5x14 : () -> WhitespaceNodeAspect by {
  WhitespaceNodeType
}
