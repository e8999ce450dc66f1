/*
 * Returns RBrace as the brace node aspect on every call.
 */
package fleet.language.go

import fleet.frontend.lang.BraceNodeAspect

object GoPluginLoadClosure5x2 : () -> BraceNodeAspect by {
  RBrace
}
