/*
 * Pairs a namespace item's name with its kind, which defaults to Type.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

data class CsNamespaceItem(val name: String, val type: CsNamespaceItemType = CsNamespaceItemType.Type)
