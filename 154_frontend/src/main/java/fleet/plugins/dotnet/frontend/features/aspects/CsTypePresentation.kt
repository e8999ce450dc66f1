package fleet.plugins.dotnet.frontend.features.aspects

/**
 * Presentation for types, that can contain structural yet presentable children (such as classes)
 */
@Suppress("unused")
internal object CsTypePresentation : CsTypePresentationBase(true)
