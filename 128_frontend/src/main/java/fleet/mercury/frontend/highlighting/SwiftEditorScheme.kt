package fleet.mercury.frontend.highlighting

val SwiftEditorScheme = SwiftEditorSchemeGenerator()
