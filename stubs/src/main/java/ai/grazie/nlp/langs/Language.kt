// Stand-in for the AI platform's natural languages.
package ai.grazie.nlp.langs

enum class Language(val iso: String) { ENGLISH("en"), GERMAN("de"), RUSSIAN("ru"), UKRAINIAN("uk"), FRENCH("fr"), SPANISH("es") }
