/*
 * Role node type for a global namespace alias, private to this file.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

private class CsGlobalNamespaceAliasRoleNode : CsRoleNode("cs:global-alias-role")
