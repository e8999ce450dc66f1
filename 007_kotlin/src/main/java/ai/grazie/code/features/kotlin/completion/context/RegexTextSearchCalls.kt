package ai.grazie.code.features.kotlin.completion.context

import ai.grazie.code.files.model.TextMatch
import ai.grazie.code.files.model.TextSearchProvider
import kotlinx.coroutines.flow.Flow

/** Searches every file for the regular expression written as [pattern]. */
internal suspend fun <Path> TextSearchProvider.Regex<Path>.searchEverywhere(pattern: String): Flow<TextMatch<Path>> =
  searchEverywhere(Regex(pattern))
