/*
 * Lists the kinds a CsNamespaceItem can carry, where Type is the default.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

enum class CsNamespaceItemType
{
  Unknown,
  Type,
  Enum,
  Static,
  Struct,
  TypeAndStatic,
  InterfaceType,
  Delegate,
}
