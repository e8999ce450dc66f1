/*
 * Defines the CsKopsNode subtype that stands for a while statement.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsWhileKopsNode : CsKopsNode("cs:while-kops-statement")
