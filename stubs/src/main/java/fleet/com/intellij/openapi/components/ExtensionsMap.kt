// Stands in for the extension registry of the maker's platform.
package fleet.com.intellij.openapi.components

import fleet.com.intellij.lang.Language
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** Extensions registered by the interface they implement, and optionally by language. */
object ExtensionsMap {
  private val extensions = ConcurrentHashMap<Class<*>, CopyOnWriteArrayList<Any>>()
  private val languageExtensions = ConcurrentHashMap<Pair<Class<*>, Language>, CopyOnWriteArrayList<Any>>()

  @JvmStatic
  fun <T : Any> registerExtension(type: Class<T>, extension: T) {
    extensions.getOrPut(type) { CopyOnWriteArrayList() }.add(extension)
  }

  @JvmStatic
  fun <T : Any> registerLanguageExtension(type: Class<T>, extension: T, language: Language) {
    languageExtensions.getOrPut(type to language) { CopyOnWriteArrayList() }.add(extension)
  }

  @JvmStatic
  fun <T : Any> getExtensions(type: Class<T>): List<T> = extensions[type].orEmpty().map { type.cast(it) }

  /** The extension for [language], or else for the nearest language it is based on. */
  @JvmStatic
  fun <T : Any> forLanguage(type: Class<T>, language: Language): T? =
    generateSequence(language) { it.baseLanguage }.firstNotNullOfOrNull { languageExtensions[type to it]?.firstOrNull() }?.let(type::cast)
}
