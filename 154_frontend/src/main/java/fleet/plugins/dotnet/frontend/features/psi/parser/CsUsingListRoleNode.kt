/*
 * Defines the role node type that stands for a list of usings.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsUsingListRoleNode : CsRoleNode("cs:using-list-role")
