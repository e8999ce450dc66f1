package fleet.lang.intellij.frontend

import fleet.kernel.plugins.ContributionScope

/**
 * Registers the class loader of the calling plugin's code as an [IJLangCleaner], so that what its parsers register
 * can be dropped with the plugin. Inline: the anonymous object is made in the caller, so its loader is the caller's.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun ContributionScope.ijLangCleaner() {
  val loader = object {}.javaClass.classLoader ?: ClassLoader.getSystemClassLoader()
  new(IJLangCleaner) {
    it[IJLangCleaner.loaderAttr] = loader
  }
}
