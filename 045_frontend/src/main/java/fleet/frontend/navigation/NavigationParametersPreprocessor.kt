package fleet.frontend.navigation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/** Rewrites navigation parameters before a navigation runs (for example, fills in file facts). */
fun interface NavigationParametersPreprocessor {
  suspend fun transform(navParams: NavigationParameters): NavigationParameters
}

/** A registered preprocessor; all of them run, one after another, on every navigation. */
data class NavigationParametersPreprocessorEntity(override val eid: EID) : Entity {
  val preprocessor: NavigationParametersPreprocessor by preprocessorAttr

  companion object : EntityType<NavigationParametersPreprocessorEntity>(
    NavigationParametersPreprocessorEntity::class, ::NavigationParametersPreprocessorEntity) {
    val preprocessorAttr = requiredTransient<NavigationParametersPreprocessor>("preprocessor")
  }
}
