package fleet.language.kotlin

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType

// The language ids and media types under which Kotlin sources, scripts and metadata files are registered.
val kotlinId: LanguageId = LanguageId("Kotlin")
val KotlinScriptId: LanguageId = LanguageId("kotlinscript")
val KotlinBuiltInId: LanguageId = LanguageId("kotlin_builtins")
val KotlinModuleId: LanguageId = LanguageId("kotlin_module")

val kotlinMediaType: MediaType = MediaType("text", "kotlin")
val KotlinScriptMediaType: MediaType = MediaType("text", "kotlinscript")

/** Kotlin sources and Kotlin scripts count as Kotlin; the metadata formats do not. */
fun isKotlinLanguage(languageId: LanguageId): Boolean = languageId == kotlinId || languageId == KotlinScriptId
