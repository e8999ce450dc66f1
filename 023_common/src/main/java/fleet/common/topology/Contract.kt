package fleet.common.topology

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KProperty
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

abstract class Contract<P : Provider>(internal val constructor: (ServiceProvider2) -> P) {
  private val apis: MutableSet<ApiKey<*>> = mutableSetOf()
  private val keys: MutableSet<MetaKey<*>> = mutableSetOf()

  val requiredApis: Set<ApiKey<*>> get() = Collections.unmodifiableSet(apis)
  val requiredKeys: Set<MetaKey<*>> get() = Collections.unmodifiableSet(keys)

  companion object {
    internal val logger: KLogger = KLoggers.logger(Contract::class)
  }

  data class MetaKey<V>(val key: String, val valueSerializer: KSerializer<V>)

  /**
   * Registering happens when the delegate is created, so requirements must be declared as
   * properties before requiredApis is read.
   */
  protected fun <T : RemoteApi<*>> requires(apiKey: ApiKey<T>): RequiredService<P, T> {
    return apis.add(apiKey).run {
      object : RequiredService<P, T> {
        override fun getValue(thisRef: P): Service<T> {
          // Fails when the provider lacks the service; a conformed provider should always have it.
          return service(thisRef, apiKey) ?: error("provider ${thisRef.entity.getFullPresentableName()}, key: $apiKey")
        }

        override val api: RequiredService.ApiDelegate<P, T>
          get() = object : RequiredService.ApiDelegate<P, T> {
            override fun getValue(thisRef: P, property: KProperty<*>): T {
              return service(thisRef, apiKey)?.api ?: error("provider ${thisRef.entity.getFullPresentableName()}, key: $apiKey")
            }
          }
      }
    }
  }

  /**
   * Adding the same key twice is harmless, because keys is a set.
   */
  protected fun <T> requires(metaKey: MetaKey<T>): RequiredKey<P, T> {
    return keys.add(metaKey).run {
      object : RequiredKey<P, T> {
        override fun getValue(thisRef: P): T {
          // A null meta value counts as missing, even when the key maps to null in JSON.
          return thisRef[metaKey] ?: error("provider ${thisRef.entity.getFullPresentableName()}, key: $metaKey")
        }
      }
    }
  }

  /**
   * Copies the subcontract's APIs and keys into this contract, so conforming here also satisfies
   * the subcontract; the sub-provider is built on each delegate read.
   */
  protected fun <T : Provider> requires(contract: Contract<T>): RequiredSubcontract<P, T> {
    contract.requiredApis.forEach {
      requires(it)
    }
    contract.requiredKeys.forEach {
      requires(it)
    }

    return object : RequiredSubcontract<P, T> {
      override fun getValue(thisRef: P, property: KProperty<*>): T {
        return contract.constructor(thisRef.entity)
      }
    }
  }

  protected operator fun <P : Provider, T : RemoteApi<*>> P.get(apiSpec: RequiredService<P, T>): Service<T> {
    return apiSpec.getValue(this)
  }

  protected operator fun <P : Provider, T> P.get(keySpec: RequiredKey<P, T>): T {
    return keySpec.getValue(this)
  }

  protected operator fun <T> Provider.get(key: MetaKey<T>): T? {
    // The cast assumes deserializedMeta is a ConcurrentHashMap; each key is decoded from the
    // entity's JSON meta at most once and then cached.
    return (deserializedMeta as ConcurrentHashMap<MetaKey<T>, T?>).computeIfAbsent(key) {
      entity.meta?.get(key.key)?.let {
        Json.decodeFromJsonElement(key.valueSerializer, it)
      }
    }
  }

  interface RequiredService<P, T : RemoteApi<*>> {
    fun getValue(thisRef: P): Service<T>
    operator fun getValue(thisRef: P, property: KProperty<*>): Service<T> = getValue(thisRef)
    val api: ApiDelegate<P, T>

    interface ApiDelegate<P, T : RemoteApi<*>> {
      operator fun getValue(thisRef: P, property: KProperty<*>): T
    }
  }

  interface RequiredKey<P, T> {
    fun getValue(thisRef: P): T
    operator fun getValue(thisRef: P, property: KProperty<*>): T = getValue(thisRef)
  }

  interface RequiredSubcontract<P, S> {
    operator fun getValue(thisRef: P, property: KProperty<*>): S
  }
}
