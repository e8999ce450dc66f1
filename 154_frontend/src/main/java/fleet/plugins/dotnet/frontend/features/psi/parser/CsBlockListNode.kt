/*
 * Concrete CsListNode subclass that only fixes the debug name "cs:block-list".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsBlockListNode : CsListNode("cs:block-list")
