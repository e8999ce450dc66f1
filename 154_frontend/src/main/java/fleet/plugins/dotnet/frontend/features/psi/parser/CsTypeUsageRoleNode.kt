/*
 * Defines the role node type that marks where a type is used.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsTypeUsageRoleNode : CsRoleNode("cs:type-usage-role")
