/*
 * Element type named "cs:node-eof-break"; it extends IElementType directly with CSharpLanguage
 * instead of going through CSharpElementType.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

import fleet.com.intellij.psi.tree.IElementType
import fleet.plugins.dotnet.frontend.features.psi.CSharpLanguage

internal class CsEofNodeBreak : IElementType("cs:node-eof-break", CSharpLanguage)
