package elnovia.model

/**
 * Built with a null argument, giving one shared default scheme.
 */
val EditorScheme = EditorSchemeGenerator(null)

/** The shared default scheme, under the name most views read it by. */
@get:JvmName("editorScheme")
val editorScheme: EditorSchemeGenerator get() = EditorScheme

/** The shared default scheme. */
@JvmName("editorSchemeGenerator")
fun getEditorScheme(): EditorSchemeGenerator = EditorScheme
