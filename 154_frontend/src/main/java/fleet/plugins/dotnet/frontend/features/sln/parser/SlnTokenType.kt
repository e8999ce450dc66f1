/*
 * Element type for solution-file tokens, with text defaulting to debugName.
 */
package fleet.plugins.dotnet.frontend.features.sln.parser

import fleet.com.intellij.psi.tree.IElementType

open class SlnTokenType(debugName: String, val text: String = debugName) :
  IElementType(debugName, SlnLanguage)
