/*
 * Statement node that only supplies the debug name "cs:line-statement".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsLineStatementNode : CsStatementNode("cs:line-statement")
