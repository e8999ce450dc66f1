/*
 * Declares a role node whose only distinguishing data is its identifier string.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

/**
 * Adds no members; behavior comes entirely from CsRoleNode.
 */
class CsGlobalNamespaceAliasRoleNode : CsRoleNode("cs:global-alias-role")
