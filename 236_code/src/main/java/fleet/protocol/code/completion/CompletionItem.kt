package fleet.protocol.code.completion

import fleet.api.codeinsight.ProtocolIcon
import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * presentationText uses label when present, otherwise the first lookup string, so every subclass
 * must keep lookupStrings non-empty whenever label can be null.
 */
@Serializable
sealed class CompletionItem
  : CompletionEvent() {
  abstract val uid: UID
  abstract val label: String?
  abstract val lookupStrings: Set<String>
  abstract val prefixLength: Int
  abstract val caseSensitive: Boolean
  abstract val tags: Set<CompletionItemTag>
  abstract val priorityMajor: Int
  abstract val priorityMinor: Long
  abstract val icon: ProtocolIcon?
  abstract val tailText: String?
  abstract val typeText: String?
  abstract val insertText: String?
  abstract val additionalTextEdits: List<AdditionalTextEdit>
  abstract val prefixAdditionToDelete: Int?
  val presentationText: String get() = label ?: lookupStrings.first()

  // label defaults to key, so a Snippet always has a non-null label.
  @Serializable
  data class Snippet(val description: String?,
                     val key: String,
                     val textMateSnippet: String,
                     val variables: List<VariableInformation>,
                     val shortenLongNames: Boolean,
                     val indent: Boolean = true,
                     val startIndex: Int? = null,
                     override val label: String = key,
                     override val additionalTextEdits: List<AdditionalTextEdit>,
                     override val prefixAdditionToDelete: Int? = null,
                     override val uid: UID,
                     override val prefixLength: Int,
                     override val priorityMajor: Int,
                     override val priorityMinor: Long,
                     override val icon: ProtocolIcon?,
                     override val lookupStrings: Set<String>,
                     override val caseSensitive: Boolean = true,)
    : CompletionItem() {

    // The inserted text is always key, so key must be among lookupStrings; this also guarantees
    // lookupStrings is never empty.
    init {
      require(lookupStrings.contains(key)) {
        "insertText must participate in filtering"
      }
    }

    override val insertText: String = key
    // Snippets never carry tags.
    override val tags: Set<CompletionItemTag> = setOf()
    override var tailText: String? = null
      private set
    // The snippet's description is shown in the type position.
    override val typeText: String? = description
  }

  @Serializable
  data class DeclarativeInsert(
    val fallback: Basic,
    val payload: List<DeclarativePayloadItem>,
  ) : CompletionItem() {
    /**
     * Every common property is copied from fallback when this item is constructed, so it filters,
     * ranks and renders exactly like fallback, and Basic's init checks also apply to it.
     */
    override val uid: UID = fallback.uid
    override val label: String? = fallback.label
    override val lookupStrings: Set<String> = fallback.lookupStrings
    override val prefixLength: Int = fallback.prefixLength
    override val caseSensitive: Boolean = fallback.caseSensitive
    override val tags: Set<CompletionItemTag> = fallback.tags
    override val priorityMajor: Int = fallback.priorityMajor
    override val priorityMinor: Long = fallback.priorityMinor
    override val icon: ProtocolIcon? = fallback.icon
    override val tailText: String? = fallback.tailText
    override val typeText: String? = fallback.typeText
    override val insertText: String? = fallback.insertText
    override val additionalTextEdits: List<AdditionalTextEdit> = fallback.additionalTextEdits
    override val prefixAdditionToDelete: Int? = fallback.prefixAdditionToDelete
  }

  @Serializable
  data class Basic(override val uid: UID,
                   override val lookupStrings: Set<String>,
                   override val label: String?,
                   override val insertText: String?,
                   override val tailText: String?,
                   override val typeText: String?,
                   override val icon: ProtocolIcon?,
                   override val caseSensitive: Boolean,
                   override val tags: Set<CompletionItemTag>,
                   override val prefixLength: Int,
                   override val priorityMajor: Int,
                   override val priorityMinor: Long,
                   override val additionalTextEdits: List<AdditionalTextEdit> = emptyList(),
                   override val prefixAdditionToDelete: Int? = null) : CompletionItem() {
    init {
      // An empty set would make presentationText fail on first(), because label may be null.
      require(lookupStrings.isNotEmpty()) {
        "At least one lookup string must be present as it's fallback for label and insertText"
      }
      // A null insertText is allowed; a non-null one must be one of the lookup strings, so the
      // text that is inserted is also the text the typed prefix is matched against.
      require(insertText == null || insertText in lookupStrings) {
        "insertText must participate in filtering"
      }
    }
  }

}
