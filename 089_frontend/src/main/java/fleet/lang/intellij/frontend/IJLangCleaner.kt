package fleet.lang.intellij.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * Names the class loader of a language plugin's code; the plugin creates one when it loads, so that what its
 * parser classes registered can be told apart by loader and dropped with the plugin.
 */
data class IJLangCleaner(override val eid: Int) : Entity {
  val loader: ClassLoader by loaderAttr

  companion object : EntityType<IJLangCleaner>(IJLangCleaner::class, ::IJLangCleaner) {
    // Held in memory only: a class loader is not persisted.
    val loaderAttr = requiredTransient<ClassLoader>("loader")
  }
}
