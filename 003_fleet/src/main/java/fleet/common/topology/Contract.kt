package fleet.common.topology

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.util.Collections
import kotlinx.serialization.KSerializer
import kotlin.reflect.KProperty

/**
 * Declares the APIs and meta keys that a provider requires.
 */
abstract class Contract<P : Provider>(internal val constructor: (ServiceProviderEntity) -> P) {
  companion object {
    internal val logger: KLogger = KLoggers.logger(Contract::class)
  }
  /**
   * Describes required APIs
   */
  private val apis = mutableSetOf<ApiKey<*>>()

  /**
   * Describes required keys
   */
  private val keys = mutableSetOf<MetaKey<*>>()

  /**
   * Read-only views over the live sets, so keys registered after this read still show up through
   * the view.
   */
  val requiredApis: Set<ApiKey<*>> get() = Collections.unmodifiableSet(apis)
  val requiredKeys: Set<MetaKey<*>> get() = Collections.unmodifiableSet(keys)
  

  data class MetaKey<V>(val key: String, val valueSerializer: KSerializer<V & Any>)
  interface RequiredSubcontract<P, out S> {
    operator fun getValue(thisRef: P, property: KProperty<*>): S
  }
  interface RequiredService<P, out T: RemoteApi<*>> {
    operator fun getValue(thisRef: P, property: KProperty<*>): Service<T> = getValue(thisRef)
    operator fun getValue(thisRef: P): Service<T>

    val api: ApiDelegate<P, T>

    interface ApiDelegate<P, out T: RemoteApi<*>> {
      operator fun getValue(thisRef: P, property: KProperty<*>): T
    }
  }

  interface RequiredKey<P, out T> {
    operator fun getValue(thisRef: P, property: KProperty<*>): T = getValue(thisRef)
    operator fun getValue(thisRef: P): T
  }

  /**
   * Constructs a required API delegate and registers [apiKey] in [apis].
   */
  protected fun <T: RemoteApi<*>> requires(apiKey: ApiKey<T>): RequiredService<P, T> {
    val value = object : RequiredService<P, T> {
      override fun getValue(thisRef: P): Service<T> {
        return apiKey.get(thisRef)
      }

      // Reading api on a delegate built by requires(ApiKey) always throws; callers go through
      // getValue instead.
      override val api: RequiredService.ApiDelegate<P, T>
        get() = throw IllegalStateException()
    }
    /**
     * Register the apiKey on [apis] immediately
     */
    apis.add(apiKey)
    return value
  }

  /**
   * Constructs a required key delegate and registers [metaKey] in [keys].
   * Reading the delegate fails with [IllegalStateException] when the provider has no value for the key.
   */
  protected fun <T> requires(metaKey: MetaKey<T>): RequiredKey<P, T> {
    val value = object : RequiredKey<P, T> {
      override fun getValue(thisRef: P): T {
        // A missing value surfaces as IllegalStateException naming the provider and key, not as a
        // null.
        return checkNotNull(thisRef[metaKey]) { "provider ${thisRef.entity.getFullPresentableName()}, key: $metaKey" }
      }
    }
    /**
     * Register the requiredKey on [keys] immediately
     */
    keys.add(metaKey)
    return value
  }

  /**
   * Required subcontract delegate.
   * Registers all APIs and keys of [contract] as required by this contract;
   * the delegate constructs the subcontract's provider for the same entity.
   */
  protected fun <T: Provider> requires(contract: Contract<T>): RequiredSubcontract<P, T> {
    // Pulls the subcontract's APIs and keys into this contract, so requiredApis and requiredKeys
    // also list everything a nested subcontract needs. The sets dedupe keys shared with direct
    // requirements.
    for (api in contract.requiredApis) {
      @Suppress("UNCHECKED_CAST")
      api as ApiKey<RemoteApi<Any>>
      requires(api)
    }
    for (key in contract.requiredKeys) {
      requires(key)
    }
    return object : RequiredSubcontract<P, T> {
      override fun getValue(thisRef: P, property: KProperty<*>): T {
        // Builds a fresh provider for the same entity on every read, so repeated property access
        // returns distinct instances.
        return contract.constructor(thisRef.entity)
      }
    }
  }

  protected operator fun <P : Provider, T> P.get(keySpec: RequiredKey<P, T>): T = keySpec.getValue(this)
  protected operator fun <P: Provider, T : RemoteApi<*>> P.get(apiSpec: RequiredService<P, T>): Service<T> = apiSpec.getValue(this)
  /**
   * Gives access to a meta key of the provider, caching the deserialized value.
   */
  protected operator fun <T> Provider.get(key: MetaKey<T>): T? {
    @Suppress("UNCHECKED_CAST")
    return deserializedMeta.computeIfAbsent(key) { _ ->
      rethrowMeta {
        requireSource().requireMeta(key as MetaKey<Any?>)
      }
    } as T?
  }
}
