package fleet.mercury.frontend.highlighting

val SwiftEditorScheme = SwiftEditorSchemeGenerator()

/** The Swift scheme under the name the highlighters read it by. */
@get:JvmName("swiftEditorSchemeAlias")
val swiftEditorScheme: SwiftEditorSchemeGenerator get() = SwiftEditorScheme
