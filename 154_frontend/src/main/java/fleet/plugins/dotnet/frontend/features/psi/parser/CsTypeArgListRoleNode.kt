/*
 * Defines the role node type that stands for a type argument list.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsTypeArgListRoleNode : CsRoleNode("cs:type-list-role")
