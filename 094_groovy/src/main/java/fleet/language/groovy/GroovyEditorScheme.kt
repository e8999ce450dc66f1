package fleet.language.groovy

import elnovia.model.EditorSchemeGenerator

/** The text attributes of Groovy code: the keys of the editor scheme, suffixed with the language. */
object GroovyEditorScheme : EditorSchemeGenerator("groovy")
