package elnovia.model

/**
 * Built with a null argument, giving one shared default scheme.
 */
val EditorScheme = EditorSchemeGenerator(null)
