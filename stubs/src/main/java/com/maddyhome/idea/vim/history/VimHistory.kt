// Stand-in for the Vim engine's command-line history.
package com.maddyhome.idea.vim.history

data class HistoryEntry(val number: Int, val entry: String)

interface VimHistory {
  sealed class Type {
    object Search : Type()
    object Command : Type()
    object Expression : Type()
    object Input : Type()
    data class Custom(val id: String) : Type()

    companion object {
      fun getTypeByLabel(label: String): Type = when (label) {
        "/", "?" -> Search
        ":" -> Command
        "=" -> Expression
        "@" -> Input
        else -> Custom(label)
      }
    }
  }

  fun addEntry(type: Type, text: String)
  fun getEntries(type: Type, first: Int, last: Int): List<HistoryEntry>
}

/** Entries of each type, oldest first; [getEntries] takes 1-based numbers, 0 for no bound. */
abstract class VimHistoryBase : VimHistory {
  private val histories = HashMap<VimHistory.Type, MutableList<HistoryEntry>>()
  private var counter = 0

  override fun addEntry(type: VimHistory.Type, text: String) {
    if (text.isEmpty()) return
    val list = histories.getOrPut(type) { mutableListOf() }
    list.removeAll { it.entry == text }
    list += HistoryEntry(++counter, text)
    if (list.size > MAX_ENTRIES) list.removeAt(0)
  }

  override fun getEntries(type: VimHistory.Type, first: Int, last: Int): List<HistoryEntry> {
    val list = histories[type].orEmpty()
    return list.filter { (first <= 0 || it.number >= first) && (last <= 0 || it.number <= last) }
  }

  companion object {
    const val MAX_ENTRIES = 50
  }
}
