/*
 * Role node that only supplies the debug name "cs:namespace-alias-role".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsNamespaceAliasRoleNode : CsRoleNode("cs:namespace-alias-role")
