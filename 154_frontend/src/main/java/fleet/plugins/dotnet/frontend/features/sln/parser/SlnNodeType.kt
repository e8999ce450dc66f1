/*
 * Base element type for sln nodes; text defaults to debugName.
 */
package fleet.plugins.dotnet.frontend.features.sln.parser

import fleet.com.intellij.psi.tree.IElementType

open class SlnNodeType(debugName: String, val text: String = debugName) : IElementType(debugName, SlnLanguage)
