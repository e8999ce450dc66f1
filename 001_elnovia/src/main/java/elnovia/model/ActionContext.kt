package elnovia.model

/**
 * A key of [ActionContext]. Each put adds a value at a focus layer; get folds the values, from the
 * shallowest to the deepest, with init and reduce.
 */
interface FocusDataKey<FocusDataType, AggregateType> {
  val identifier: String
  fun init(data: ActionContext.Data<FocusDataType>): ActionContext.Data<AggregateType>
  fun reduce(
    existingAggregateData: ActionContext.Data<AggregateType>,
    newFocusData: ActionContext.Data<AggregateType>,
  ): ActionContext.Data<AggregateType>

  /** Whether the values of this key are computed by [getAllWeighted] from the other data rather than put. */
  val computed: Boolean get() = false

  /** The values of this key among [map] (the focus data collected so far), each with its layer and weight. */
  @Suppress("UNCHECKED_CAST")
  fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<AggregateType>> =
    map[this]?.map { init(it as ActionContext.Data<FocusDataType>) } ?: emptyList()

  /** The deepest, then heaviest, value of this key among [map]. */
  fun getWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): ActionContext.Data<AggregateType>? =
    getAllWeighted(map).maxOrNull()
}

val FocusDataKey<*, *>.name: String get() = identifier

/**
 * The value of this key among [map] (the data of an action context, see [ActionContext.attrsMap]), folded as
 * [ActionContext.get] folds it: from the shallowest value to the deepest with [FocusDataKey.reduce].
 */
fun <A> FocusDataKey<*, A>.get(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): A? =
  if (computed) getWeighted(map)?.value
  else getAllWeighted(map).sorted().reduceOrNull { acc, next -> reduce(acc, next) }?.value

/** Only one value is expected; the deepest one wins. */
open class UniqueDataKey<T>(override val identifier: String) : FocusDataKey<T, T> {
  override fun init(data: ActionContext.Data<T>): ActionContext.Data<T> = data
  override fun reduce(existingAggregateData: ActionContext.Data<T>, newFocusData: ActionContext.Data<T>) = newFocusData
  override fun toString(): String = "UniqueDataKey($identifier)"
}

/** The value put last at the deepest layer wins. */
open class LastAppearedDataKey<T>(override val identifier: String) : FocusDataKey<T, T> {
  override fun init(data: ActionContext.Data<T>): ActionContext.Data<T> = data
  override fun reduce(existingAggregateData: ActionContext.Data<T>, newFocusData: ActionContext.Data<T>) = newFocusData
  override fun toString(): String = "LastAppearedDataKey($identifier)"
}

/** All values, deepest first. */
open class MultiValueOrderedDataKey<T>(override val identifier: String) : FocusDataKey<T, List<T>> {
  override fun init(data: ActionContext.Data<T>): ActionContext.Data<List<T>> =
    ActionContext.Data(listOf(data.value), data.focusLayerIndex, data.weight)

  override fun reduce(existingAggregateData: ActionContext.Data<List<T>>, newFocusData: ActionContext.Data<List<T>>) =
    ActionContext.Data(newFocusData.value + existingAggregateData.value, newFocusData.focusLayerIndex, newFocusData.weight)

  override fun toString(): String = "MultiValueOrderedDataKey($identifier)"
}

/**
 * The data an action runs with: values put under keys, each at a focus layer (deeper layers are
 * larger) and a weight that orders values of one layer.
 */
class ActionContext private constructor(
  private val entries: Map<FocusDataKey<*, *>, List<Data<Any?>>>,
) {
  constructor() : this(emptyMap())

  data class Data<out T>(val value: T, val focusLayerIndex: Int, val weight: Int) : Comparable<Data<*>> {
    override fun compareTo(other: Data<*>): Int =
      compareValuesBy(this, other, { it.focusLayerIndex }, { it.weight })
  }

  /** A position without a value: the layer and weight something was put at. */
  @Suppress("UNCHECKED_CAST")
  fun <T> getAllWeighted(key: FocusDataKey<T, *>): List<Data<T>> =
    if (key.computed) derived(key as FocusDataKey<*, T>)
    else (entries[key] ?: emptyList()) as List<Data<T>>

  fun getWeighted(key: FocusDataKey<*, *>): Data<*>? =
    if (key.computed) derived(key).maxOrNull() else entries[key]?.maxOrNull()

  operator fun <A> get(key: FocusDataKey<*, A>): A? {
    if (key.computed) return derived<A>(key).maxOrNull()?.value
    val values = entries[key]?.takeIf { it.isNotEmpty() } ?: return null
    @Suppress("UNCHECKED_CAST")
    val k = key as FocusDataKey<Any?, A>
    return values.sorted().map { k.init(it) }.reduce { acc, next -> k.reduce(acc, next) }.value
  }

  operator fun contains(key: FocusDataKey<*, *>): Boolean =
    if (key.computed) derived(key).isNotEmpty() else entries[key]?.isNotEmpty() == true

  /** The values a derived key computes from the data of this context. */
  @Suppress("UNCHECKED_CAST")
  private fun <A> derived(key: FocusDataKey<*, A>): List<Data<A>> =
    key.getAllWeighted(entries.mapValues { (_, values) -> fleet.util.bifurcan.List.from(values as List<Data<Any>>) })

  /** Adds value at the layer after the deepest one present, or at the given layer. */
  fun <T> put(key: FocusDataKey<T, *>, value: T, focusLayerIndex: Int = nextLayer(), weight: Int = 0): ActionContext =
    ActionContext(entries + (key to ((entries[key] ?: emptyList()) + Data(value, focusLayerIndex, weight))))

  /**
   * Adds value at the deepest layer [layerKey] has a value at (the next layer when it has none), so
   * values put this way, for example several under the same key, share one layer.
   */
  fun <T> put(key: FocusDataKey<T, *>, value: T, layerKey: FocusDataKey<*, *>): ActionContext =
    put(key, value, getWeighted(layerKey)?.focusLayerIndex ?: nextLayer())

  fun <T> putWeighted(key: FocusDataKey<T, *>, data: Data<T>): ActionContext =
    ActionContext(entries + (key to ((entries[key] ?: emptyList()) + data)))

  /** Replaces all values of key by value. */
  fun <T> replace(key: FocusDataKey<T, *>, value: T): ActionContext =
    ActionContext(entries + (key to listOf(Data(value, nextLayer(), 0))))

  fun remove(key: FocusDataKey<*, *>): ActionContext = ActionContext(entries - key)

  /** Values of other win over those of this one. */
  operator fun plus(other: ActionContext): ActionContext {
    val merged = entries.toMutableMap()
    for ((key, values) in other.entries) merged[key] = (merged[key] ?: emptyList()) + values
    return ActionContext(merged)
  }

  val keys: Set<FocusDataKey<*, *>> get() = entries.keys

  /** The data of this context by key, in the form that [FocusDataKey.getAllWeighted] reads. */
  @Suppress("UNCHECKED_CAST")
  val attrsMap: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<Data<Any>>>
    get() = entries.mapValues { (_, values) -> fleet.util.bifurcan.List.from(values as List<Data<Any>>) }

  private fun nextLayer(): Int = (entries.values.flatten().maxOfOrNull { it.focusLayerIndex } ?: -1) + 1

  override fun toString(): String = "ActionContext(${entries.keys.joinToString { it.name }})"
}

fun <T> ActionContext.putWeighted(key: FocusDataKey<T, *>, data: ActionContext.Data<T>): ActionContext =
  putWeighted(key, data)

fun ActionContext.getWeighted(key: FocusDataKey<*, *>): ActionContext.Data<*>? = getWeighted(key)
