/*
 * Contracts list the remote apis and meta keys a provider must offer, and each `requires` call
 * adds to those lists. `contractIndexer` pairs every service provider with every indexed contract
 * and checks conformance. When a provider conforms, it records a `ContractMatch` holding an
 * instance built by the contract's constructor, with its decoded meta already filled in. `each`
 * and `all` read those matches back and fail unless the contract was first registered with
 * `indexContract`. `conform` and `tryConform` run the same check directly and store nothing.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import fleet.api.topology.ApiFqn
import fleet.api.topology.ApiKey
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.Query
import fleet.kernel.rete.asQuery
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.intern
import fleet.kernel.rete.lookup
import fleet.kernel.rete.map
import fleet.kernel.rete.product
import fleet.rpc.RemoteApi
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KProperty
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import org.jetbrains.annotations.ApiStatus
/**
 * `constructor` turns a provider entity into the typed view `P`; the indexer, `conform` and
 * subcontract delegates all call it.
 */
abstract class Contract<P : Provider>(internal val constructor: (ServiceProvider2) -> P) {
  private val apis: MutableSet<ApiKey<*>> = mutableSetOf()
  private val keys: MutableSet<MetaKey<*>> = mutableSetOf()

  /**
   * Unmodifiable views backed by the live sets, so requirements added later show through here.
   */
  val requiredApis: Set<ApiKey<*>> get() = Collections.unmodifiableSet(apis)
  val requiredKeys: Set<MetaKey<*>> get() = Collections.unmodifiableSet(keys)

  companion object {
    internal val logger: KLogger = KLoggers.logger(Contract::class)
  }

  /**
   * `key` names an entry in the provider's meta JSON and `valueSerializer` decodes it; data-class
   * equality lets a repeated key collapse into one set entry.
   */
  data class MetaKey<V>(val key: String, val valueSerializer: KSerializer<V>)

  /**
   * Records the api as required and returns a delegate that looks the service up again on every
   * read, failing if the provider lacks it.
   */
  protected fun <T : RemoteApi<*>> requires(apiKey: ApiKey<T>): RequiredService<P, T> {
    return apis.add(apiKey).run {
      object : RequiredService<P, T> {
        override fun getValue(thisRef: P): Service<T> {
          return service(thisRef.entity, apiKey) ?: error("provider ${thisRef.entity.fullPresentableName}, key: $apiKey")
        }

        /**
         * Each access builds a new delegate that yields only the api object rather than the
         * `Service` wrapper.
         */
        override val api: RequiredService.ApiDelegate<P, T>
          get() = object : RequiredService.ApiDelegate<P, T> {
            override fun getValue(thisRef: P, property: KProperty<*>): T {
              return service(thisRef.entity, apiKey)?.api ?: error("provider ${thisRef.entity.fullPresentableName}, key: $apiKey")
            }
          }
      }
    }
  }

  /**
   * The delegate reads through `Provider.get`, so it fails both when the key is absent and when
   * its value decodes to null.
   */
  protected fun <T> requires(metaKey: MetaKey<T>): RequiredKey<P, T> {
    return keys.add(metaKey).run {
      object : RequiredKey<P, T> {
        override fun getValue(thisRef: P): T {
          return thisRef[metaKey] ?: error("provider ${thisRef.entity.fullPresentableName}, key: $metaKey")
        }
      }
    }
  }

  /**
   * Copying the subcontract's requirements here means any provider conforming to this contract
   * also conforms to the subcontract; each read builds a new subcontract instance from the same
   * entity.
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

  /**
   * Lets contract code write `provider[spec]` in place of calling `getValue`.
   */
  protected operator fun <P : Provider, T : RemoteApi<*>> P.get(apiSpec: RequiredService<P, T>): Service<T> {
    return apiSpec.getValue(this)
  }

  protected operator fun <P : Provider, T> P.get(keySpec: RequiredKey<P, T>): T {
    return keySpec.getValue(this)
  }

  /**
   * Decodes lazily and caches in the provider's concurrent map; `computeIfAbsent` stores nothing
   * when the result is null, so a missing key is read from meta again on every call.
   */
  protected operator fun <T> Provider.get(key: MetaKey<T>): T? {
    return (deserializedMeta as ConcurrentHashMap<MetaKey<T>, T?>).computeIfAbsent(key) {
      entity.meta?.get(key.key)?.let {
        Json.decodeFromJsonElement(key.valueSerializer, it)
      }
    }
  }

  /**
   * The plain `getValue` serves direct calls, while the operator form lets the spec be used with
   * `by`.
   */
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

/**
 * Watches every pair of service provider and indexed contract and creates a [ContractMatch]
 * for each provider that conforms to the contract.
 */
@ApiStatus.Internal
suspend fun contractIndexer() {
  // The product yields one (provider, index entry) pair for each combination, and the block runs
  // for each pair.
  ServiceProvider2.each().product(ContractIndexEntry.each()).collect { (provider, entry) ->
    val contract = entry[ContractIndexEntry.contractAttr]
    val providerName = "${provider.fullPresentableName}(${provider.providerId})"
    // Catching here means a decode error for one pair is logged instead of escaping the collect
    // block.
    runCatching {
      provider.checkConformance(contract)
    }.onSuccess { res ->
      when(res) {
        is ConformResult.Conformed -> {
          change {
            Contract.logger.debug { "$providerName conforms to $contract, creating a match" }
            new(ContractMatch) {
              it[ContractMatch.indexEntryAttr] = entry
              it[ContractMatch.providerAttr] = provider
              // Prefilling the meta cache means later key reads on this instance skip decoding.
              it[ContractMatch.instanceAttr] = contract.constructor(provider).also { instance ->
                instance.deserializedMeta.putAll(res.deserializedMeta)
              }
            }
          }
        }
        is ConformResult.Mismatch -> Contract.logger.debug {
          "$providerName does not conform to $contract, missing apis: " +
          "${res.missingApis.map { it.descriptor.fqn }}, missing keys: " +
          "${res.missingMeta.map { it.key }}"
        }
      }
    }.onFailure { throwable ->
      Contract.logger.error(throwable) {
        "Failed while trying to conform $providerName to $contract"
      }
    }
  }
}

/**
 * An api counts as present when a service entity exists for the unique (provider id, api fqn)
 * pair; a meta key counts as present when its name is in the meta map. For example, if keys `a`
 * and `b` are required and meta holds only `a`, the result is `Mismatch(∅, {b})`.
 */
private fun ServiceProvider2.checkConformance(contract: Contract<*>): ConformResult {
  val missingApis = contract.requiredApis.filter { apiKey ->
    entity(ServiceEntity2.provider2apiFqnIndexAttr, providerId to ApiFqn(apiKey.descriptor.fqn)) == null
  }.toSet()
  
  val missingKeys = contract.requiredKeys.filter { metaKey ->
    meta?.containsKey(metaKey.key) != true
  }.toSet()

  // A decode exception propagates to the caller. Values that decode to null are dropped, so
  // `Conformed` may lack a key that was present.
  val requiredValues = contract.requiredKeys.mapNotNull { metaKey ->
    meta?.get(metaKey.key)?.let { jsonValue ->
      Json.decodeFromJsonElement(metaKey.valueSerializer, jsonValue)?.let { metaKey to it }
    }
  }.toMap()
  // Any missing api or key yields `Mismatch`, even when the other set is empty.
  return if(missingKeys.isNotEmpty() || missingApis.isNotEmpty()) ConformResult.Mismatch(missingApis, missingKeys)
  else ConformResult.Conformed(requiredValues)
}

/**
 * Registers the contract so the indexer pairs it with providers; `each` and `all` require this
 * entry.
 */
fun <P : Provider> ContributionScope.indexContract(contractSpec: Contract<P>) {
  new(ContractIndexEntry) {
    it[ContractIndexEntry.contractAttr] = contractSpec
  }
}

/**
 * Reactive query over the matches recorded for this contract, interned under the "eachContract"
 * name and the contract itself.
 */
fun <P : Provider> Contract<P>.each(): Query<P> =
  indexEntry().asQuery()
    .lookup(ContractMatch.indexEntryAttr)
    .map { match -> match[ContractMatch.instanceAttr] as P }
    .intern("eachContract", this)

/**
 * Finds the registration by its unique contract attribute and fails with a hint when there is
 * none.
 */
private fun Contract<*>.indexEntry(): ContractIndexEntry = entity(ContractIndexEntry.contractAttr, this) 
?: error("Contract $this is not indexed, register it with [indexContract]")

/**
 * Snapshot of current matches, read once, unlike the query from `each`.
 */
fun <P : Provider> Contract<P>.all(): Set<P> =
  entities(ContractMatch.indexEntryAttr, indexEntry()).map { it[ContractMatch.instanceAttr] as P }.toSet()

/** Same as [Contract.each], called with the contract as argument. */
@JvmName("eachOf")
fun <P : Provider> each(contract: Contract<P>): Query<P> = contract.each()

/** Same as [Contract.all], called with the contract as argument. */
@JvmName("allOf")
fun <P : Provider> all(contract: Contract<P>): Set<P> = contract.all()

/**
 * Checks the provider directly and builds a new instance on every successful call; nothing is
 * recorded in the database.
 */
fun <P : Provider> ServiceProvider2.conform(contract: Contract<P>): P? = 
  when(val conformResult = checkConformance(contract)) {
    is ConformResult.Conformed -> contract.constructor(this).also {
      it.deserializedMeta.putAll(conformResult.deserializedMeta)
    }
    is ConformResult.Mismatch -> null
  }  

fun <P : Provider> Provider.conform(contract: Contract<P>): P? = entity.conform(contract)

/**
 * The result of checking the provider entity [provider] against [contract], as the indexer checks it: the decoded meta
 * when it conforms, else the apis and meta keys it misses. Nothing is recorded and no instance is made.
 */
fun tryConform(provider: Entity, contract: Contract<*>): ConformResult = ServiceProvider2(provider.eid).checkConformance(contract)

/** [contract] applied to the provider entity [entity], whatever form it is read through. */
fun <P : Provider> conform(entity: Entity, contract: Contract<P>): P? = ServiceProvider2(entity.eid).conform(contract)

/**
 * Resolves through the provider's underlying entity.
 */
fun <T : RemoteApi<*>> Provider.service(key: ApiKey<T>): Service<T>? = service(entity, key)

/** The provider's service for [key], found by its unique (provider id, api) pair. */
fun <T : RemoteApi<*>> service(provider: ServiceProvider2, key: ApiKey<T>): Service<T>? =
  entity(ServiceEntity2.provider2apiFqnIndexAttr, provider.providerId to ApiFqn(key.descriptor.fqn))?.let {
    // Wraps the found entity with the descriptor's meta serializer and remote api descriptor.
    Service(key.descriptor.metaSerializer, it, key.descriptor.remoteApiDescriptor)
  }
