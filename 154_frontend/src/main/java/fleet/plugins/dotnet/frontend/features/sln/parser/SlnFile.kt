package fleet.plugins.dotnet.frontend.features.sln.parser

import fleet.com.intellij.psi.tree.IFileElementType

/**
 * The root element type of a solution file; [SlnParser] builds the tree under it.
 */
class SlnFile : IFileElementType("sln:file", SlnLanguage)
