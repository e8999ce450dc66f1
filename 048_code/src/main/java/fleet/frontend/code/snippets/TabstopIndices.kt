package fleet.frontend.code.snippets

import andel.intervals.Interval

/** The tab stops of [snippet] in the order they are visited: the numbered ones up, the final one ($0) last. */
internal fun tabstopIndices(snippet: SnippetComponentEntity): List<TabstopIndex> =
  snippet.availableIndices.map { TabstopIndex(it, snippet.placeholdersOf(it).isNotEmpty()) }

private fun SnippetComponentEntity.placeholdersOf(index: Int): List<Interval<Long, *>> =
  intervals?.query(0, Long.MAX_VALUE)?.filter { (it.data as? PlaceholderData)?.placeholderIndex == index }?.toList().orEmpty()
