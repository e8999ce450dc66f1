/*
 * Defines the role node type that stands for a tuple field.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsTupleFieldRoleNode : CsRoleNode("cs:tuple-field-role")
