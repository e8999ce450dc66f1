/*
 * Defines an internal list node type for a run of statements.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsStatementsList : CsListNode("cs:statements-list")
