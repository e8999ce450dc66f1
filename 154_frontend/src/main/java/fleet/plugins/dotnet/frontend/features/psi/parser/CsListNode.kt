/*
 * Abstract CsStatementNode subclass that forwards its debug name; CsBlockListNode derives from it.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal abstract class CsListNode(debugName: String) : CsStatementNode(debugName)
