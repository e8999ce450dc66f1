package fleet.compose.theme

import fleet.compose.foundation.MetaDataKey

/**
 * A typesafe key for metadata, identified by [id].
 */
data class TestDataKey<T>(val id: String) : MetaDataKey<T>
