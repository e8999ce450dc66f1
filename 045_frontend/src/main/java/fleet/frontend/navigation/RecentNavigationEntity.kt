package fleet.frontend.navigation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

/** A recently visited place: one per key, newest first by timestamp; unreachable ones stay hidden. */
data class RecentNavigationEntity(override val eid: EID) : Entity {
  val key: RecentNavigationKey by keyAttr
  val title: String by titleAttr
  val iconKey: String? by iconKeyAttr
  val navigationParameters: NavigationParameters by navigationParametersAttr
  val timestamp: Long by timestampAttr
  val reachable: Boolean by reachableAttr

  companion object : EntityType<RecentNavigationEntity>(RecentNavigationEntity::class, ::RecentNavigationEntity) {
    val keyAttr = requiredValue("key", RecentNavigationKey.serializer(), Indexing.UNIQUE)
    val titleAttr = requiredValue("title", String.serializer())
    val iconKeyAttr = optionalValue("iconKey", String.serializer())
    val navigationParametersAttr = requiredValue("navigationParameters", NavigationParameters.serializer())
    val timestampAttr = requiredValue("timestamp", Long.serializer(), Indexing.INDEXED)
    val reachableAttr = requiredValue("reachable", Boolean.serializer())
  }
}
