/*
 * Statement node named "cs:label-statement", which differs from its class name.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsGotoLabelStatementNode : CsStatementNode("cs:label-statement")
