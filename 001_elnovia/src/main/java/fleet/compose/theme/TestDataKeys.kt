package fleet.compose.theme

/**
 * Provides a direct and typesafe API to create associated TestDataKey instances.
 */
abstract class TestDataKeys(private val prefix: String) {
  /**
   * Ids are joined with a dot, so prefix "a" and id "b" give "a.b".
   */
  fun <T> key(id: String) = TestDataKey<T>("$prefix.$id")
  fun path(id: String) = "$prefix.$id"
}
