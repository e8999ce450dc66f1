/*
 * CsKopsNode subclass whose debug name is "cs:delegate-kops-statement".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsDelegateKopsNode : CsKopsNode("cs:delegate-kops-statement")
