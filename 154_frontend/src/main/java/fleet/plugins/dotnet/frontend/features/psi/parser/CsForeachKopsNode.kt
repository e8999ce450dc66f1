/*
 * CsKopsNode subclass whose debug name is "cs:foreach-kops-statement".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsForeachKopsNode : CsKopsNode("cs:foreach-kops-statement")
