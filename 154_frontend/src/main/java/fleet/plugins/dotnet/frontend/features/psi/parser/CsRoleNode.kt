/*
 * Abstract base for role node types; each subclass passes only its debug name on to
 * CSharpElementType.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

import fleet.plugins.dotnet.frontend.features.psi.CSharpElementType

abstract class CsRoleNode(debugName: String) : CSharpElementType(debugName)
