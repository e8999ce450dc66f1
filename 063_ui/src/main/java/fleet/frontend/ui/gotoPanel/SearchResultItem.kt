/*
 * Holds one search hit: repository, file, offset range, code snippet and similarity score.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.navigation.NavigationRange
import kotlinx.serialization.Serializable

/**
 * The range field serializes through NavigationRangeSerializer.
 */
@Serializable
data class SearchResultItem(
    val repository: String,
    val filename: String,
    @Serializable(NavigationRangeSerializer::class)
    val range: NavigationRange.Offsets,
    val codeSnippet: String,
    val similarity: Double
)
