/*
 * CsKopsNode subclass whose debug name is "cs:do-while-kops-statement".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsDoWhileKopsNode : CsKopsNode("cs:do-while-kops-statement")
