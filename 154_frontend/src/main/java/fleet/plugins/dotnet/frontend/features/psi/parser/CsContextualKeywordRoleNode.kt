/*
 * Role node whose debug name is "cs:contextual-keyword-role" and which has no extra members.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsContextualKeywordRoleNode : CsRoleNode("cs:contextual-keyword-role")
