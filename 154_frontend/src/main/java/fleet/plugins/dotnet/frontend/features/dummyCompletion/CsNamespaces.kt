/*
 * Gives module-internal short aliases for seven CsNamespaceItemType values, so code in this module
 * can refer to a kind without the enum prefix; Unknown has no alias.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

/**
 * Aliases Type, the same kind CsNamespaceItem falls back to when none is given.
 */
internal val classType = CsNamespaceItemType.Type
internal val enum_ = CsNamespaceItemType.Enum
internal val static_ = CsNamespaceItemType.Static
internal val typeAndStatic = CsNamespaceItemType.TypeAndStatic
internal val struct = CsNamespaceItemType.Struct
internal val interfaceType = CsNamespaceItemType.InterfaceType
internal val delegate = CsNamespaceItemType.Delegate
