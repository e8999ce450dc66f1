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

    /**
     * The item in the terms of its older form: [triggers] are the strings the typed prefix is matched against,
     * [display] the text shown, [kindName] the kind shown in the type position and [replaceLen] the length of the
     * typed text the item replaces. [display] is inserted when it is one of [triggers] (a trigger may be only a
     * lower-case copy of it), the first trigger otherwise. [score] ranks the item among its equals (null: 0).
     * This item carries no documentation, context flag or parameter list: [quickDoc], [presentInContext],
     * [deferredQuickDocId], [quickDocHandle] and [params] are accepted and not kept.
     * Arguments go by name; [noClash] only tells this form from the one above and takes nothing.
     */
    constructor(
      vararg noClash: Unit,
      id: UID,
      triggers: Set<String>,
      display: String,
      quickDoc: String?,
      score: Int?,
      kindName: String?,
      icon: ProtocolIcon?,
      presentInContext: Boolean,
      tags: Set<CompletionItemTag>,
      replaceLen: Int,
      deferredQuickDocId: Int,
      quickDocHandle: Int,
      params: List<String>,
    ) : this(
      uid = id,
      lookupStrings = triggers,
      label = display,
      insertText = display.takeIf { it in triggers },
      tailText = null,
      typeText = kindName,
      icon = icon,
      caseSensitive = false,
      tags = tags,
      prefixLength = replaceLen,
      priorityMajor = 0,
      priorityMinor = score?.toLong() ?: 0L,
    )

    /**
     * The item in the terms of a project configurator's completion: [displayText] is shown, [lookupString] is
     * matched and inserted, [protocolIcon] is the icon drawn ([icon] names the same icon by key and is not kept),
     * [priority] ranks the item and [prefixLength] is the length of the typed text it replaces. This item has no
     * groups, affixes, documentation or text after the caret to replace: [mainIcon], [completionGroups],
     * [presentationAffixTypes], [suffixLength] and [documentationProviders] are accepted and not kept.
     * Arguments go by name; [noClash] only tells this form from the ones above and takes nothing.
     */
    constructor(
      vararg noClash: Unit,
      uid: UID,
      displayText: String,
      lookupString: String,
      tailText: String?,
      icon: String?,
      protocolIcon: ProtocolIcon?,
      mainIcon: Boolean,
      completionGroups: Set<String>,
      presentationAffixTypes: Set<String>,
      prefixLength: Int,
      suffixLength: Int,
      priority: Int,
      documentationProviders: List<String>,
    ) : this(
      uid = uid,
      lookupStrings = setOf(lookupString),
      label = displayText,
      insertText = lookupString,
      tailText = tailText,
      typeText = null,
      icon = protocolIcon,
      caseSensitive = false,
      tags = emptySet(),
      prefixLength = prefixLength,
      priorityMajor = priority,
      priorityMinor = 0L,
    )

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
