/*
 * Defines the CsKopsNode subtype that stands for a using statement.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsUsingKopsNode : CsKopsNode("cs:using-kops-statement")
