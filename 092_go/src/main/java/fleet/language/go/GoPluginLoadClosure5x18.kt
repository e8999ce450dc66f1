/*
 * Creates a new BaseBraceBlock over Go's LBRACE and RBRACE tokens per call.
 */
package fleet.language.go

import fleet.com.goide.GoTypes
import fleet.frontend.lang.BaseBraceBlock

object GoPluginLoadClosure5x18 : () -> BaseBraceBlock by {
  BaseBraceBlock(GoTypes.LBRACE, GoTypes.RBRACE, true)
}
