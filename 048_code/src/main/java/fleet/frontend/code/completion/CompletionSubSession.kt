/*
 * Holds the state of one completion sub-session as a rhizomedb entity, with every property
 * delegated to an attribute declared in the companion EntityType. Value attributes are given
 * serializers, so their contents can be serialized, while transient attributes hold in-memory
 * objects such as the raw item map and a state flow of filtered items. The entity references its
 * parent session and two range markers, and the reference flags tie their deletion together.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.requiredTransient

import fleet.common.document.SourcePosition
import fleet.common.document.LocalRangeMarker
import fleet.protocol.code.completion.CompletionMetadata
import fleet.util.SortedSet
import fleet.util.UID

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.builtins.serializer

public data class CompletionSubSession(override val eid: EID) : Entity {
  // Attributes backing the delegated properties of the entity
  companion object : EntityType<CompletionSubSession>(CompletionSubSession::class, ::CompletionSubSession) {
    /**
     * CASCADE_DELETE_BY means this sub-session is deleted when the referenced parent completion
     * session is deleted.
     */
    internal val parentCompletionAttr = requiredRef<CompletionSessionEntity>("parentCompletion", RefFlags.CASCADE_DELETE_BY)

    /**
     * With both flags, the marker going away removes the sub-session, and deleting the sub-session
     * also deletes this marker, so the marker is owned by it.
     */
    internal val replacementRangeMarkerAttr =
      requiredRef<LocalRangeMarker>("replacementRangeMarker", RefFlags.CASCADE_DELETE_BY, RefFlags.CASCADE_DELETE)

    internal val completionRangeMarkerAttr =
      requiredRef<LocalRangeMarker>("completionRangeMarker", RefFlags.CASCADE_DELETE_BY, RefFlags.CASCADE_DELETE)

    /**
     * Transient, so the map is kept in memory and not serialized; it starts empty and is keyed by
     * each item's UID.
     */
    internal val rawItemsAttr =
      requiredTransient("rawItems") { persistentHashMapOf<UID, IndexedCompletionItem>() }

    /**
     * Starts as an empty SortedSet and an empty map, so collectors of the flow get an empty result
     * until filtered items are published.
     */
    internal val filteredItemsAttr = requiredTransient("filteredItems") {
      MutableStateFlow(FilteredItems(SortedSet(), persistentHashMapOf()))
    }

    internal val preselectAttr = requiredValue("preselect", Boolean.serializer())

    internal val showListAttr = requiredValue("showList", Boolean.serializer())

    internal val smartAttr = requiredValue("smart", Boolean.serializer())

    internal val autoPopupAttr = requiredValue("autoPopup", Boolean.serializer())

    internal val allowToRestartWhileNoPopupShownAttr = requiredValue("allowToRestartWhileNoPopupShown", Boolean.serializer())

    internal val toBeReplacedWithRestartedAttr = requiredValue("toBeReplacedWithRestarted", Boolean.serializer())

    /**
     * The only value attribute with a default, false; every other required value attribute must be
     * set when the entity is created.
     */
    internal val insertingAttr = requiredValue("inserting", Boolean.serializer()) { false }

    /**
     * No initializer is given, so this transient value must be supplied at creation.
     */
    internal val completionItemsStateAttr = requiredTransient<CompletionItemsState>("completionItemsState")

    internal val typoTolerantAttr = requiredValue("typoTolerant", Boolean.serializer())

    internal val alwaysReplaceAttr = requiredValue("alwaysReplace", Boolean.serializer())

    /**
     * Defaults to an empty list, meaning no prefix conditions are recorded for restarting
     * completion.
     */
    internal val restartCompletionPrefixConditionsAttr =
      requiredTransient("restartCompletionPrefixConditions") { emptyList<CompletionMetadata.RestartOn>() }

    internal val completionPrefixAttr = requiredValue("completionPrefix", String.serializer())

    internal val primaryCaretPositionAttr = requiredValue("primaryCaretPosition", SourcePosition.serializer())

    /**
     * Optional, so the delegated batchVersion property reads as null until a version is assigned.
     */
    internal val batchVersionAttr = optionalValue("batchVersion", UID.serializer())

    /**
     * Like completionItemsState, this has no default and must be provided when the sub-session is
     * created.
     */
    internal val wrappedCompletionFlowAttr = requiredTransient<WrappedCompletionFlow>("wrappedCompletionFlow")
  }

  var parentCompletion: CompletionSessionEntity by parentCompletionAttr

  internal var replacementRangeMarker: LocalRangeMarker by replacementRangeMarkerAttr

  internal var completionRangeMarker: LocalRangeMarker by completionRangeMarkerAttr

  var rawItems: PersistentMap<UID, IndexedCompletionItem> by rawItemsAttr

  /**
   * The property returns the same MutableStateFlow object, so updates usually go through its value
   * rather than by reassigning the property.
   */
  var filteredItems: MutableStateFlow<FilteredItems> by filteredItemsAttr

  internal var preselect: Boolean by preselectAttr

  internal var showList: Boolean by showListAttr

  internal var smart: Boolean by smartAttr

  var autoPopup: Boolean by autoPopupAttr

  internal var allowToRestartWhileNoPopupShown: Boolean by allowToRestartWhileNoPopupShownAttr

  internal var toBeReplacedWithRestarted: Boolean by toBeReplacedWithRestartedAttr

  internal var inserting: Boolean by insertingAttr

  var completionItemsState: CompletionItemsState by completionItemsStateAttr

  internal var typoTolerant: Boolean by typoTolerantAttr

  internal var alwaysReplace: Boolean by alwaysReplaceAttr

  internal var restartCompletionPrefixConditions: List<CompletionMetadata.RestartOn> by restartCompletionPrefixConditionsAttr

  var completionPrefix: String by completionPrefixAttr

  internal var primaryCaretPosition: SourcePosition by primaryCaretPositionAttr

  var batchVersion: UID? by batchVersionAttr

  internal var wrappedCompletionFlow: WrappedCompletionFlow by wrappedCompletionFlowAttr
}
