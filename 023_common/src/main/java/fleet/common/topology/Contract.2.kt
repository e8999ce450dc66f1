package fleet.common.topology

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get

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

import kotlinx.serialization.json.Json

import org.jetbrains.annotations.ApiStatus

/**
 * Watches every pair of service provider and indexed contract and creates a [ContractMatch]
 * for each provider that conforms to the contract.
 */
@ApiStatus.Internal
suspend fun contractIndexer() {
  // Runs for every provider and entry combination, so registering a new contract re-checks all
  // existing providers and vice versa.
  ServiceProvider2.each().product(ContractIndexEntry.each()).collect { (provider, entry) ->
    val contract = entry[ContractIndexEntry.contractAttr]
    val providerName = "${provider.fullPresentableName}(${provider.providerId})"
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
              // Each match gets its own contract instance, carrying the meta values decoded during
              // the check.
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

private fun ServiceProvider2.checkConformance(contract: Contract<*>): ConformResult {
  val missingApis = contract.requiredApis.filter { apiKey ->
    entity(ServiceEntity2.provider2apiFqnIndexAttr, providerId to apiKey.descriptor.fqn) == null
  }.toSet()
  
  // A key counts as missing when the provider has no meta at all, so a provider with null meta
  // conforms only to contracts with no required keys.
  val missingKeys = contract.requiredKeys.filter { metaKey ->
    meta?.containsKey(metaKey.key) != true
  }.toSet()

  // Values are decoded only for keys that are present; if decoding throws, the whole check fails,
  // and in the indexer that failure is logged rather than turned into a mismatch.
  val requiredValues = contract.requiredKeys.mapNotNull { metaKey ->
    meta?.get(metaKey.key)?.let { jsonValue ->
      metaKey to Json.decodeFromJsonElement(metaKey.valueSerializer, jsonValue)
    }
  }.toMap()
  // Both sets are computed before deciding, so a mismatch reports every missing api and key
  // together, not just the first one found.
  return if(missingKeys.isNotEmpty() || missingApis.isNotEmpty()) ConformResult.Mismatch(missingApis, missingKeys)
  else ConformResult.Conformed(requiredValues)
}

fun <P : Provider> ContributionScope.indexContract(contractSpec: Contract<P>) {
  new(ContractIndexEntry) {
    it[ContractIndexEntry.contractAttr] = contractSpec
  }
}

fun <P : Provider> Contract<P>.each(): Query<P> =
  indexEntry().asQuery()
    .lookup(ContractMatch.indexEntryAttr)
    .map { match -> match[ContractMatch.instanceAttr] as P }
    .intern("eachContract", this)

/**
 * Fails fast with an error rather than returning null, so querying a contract that was never
 * registered through indexContract throws instead of yielding nothing.
 */
private fun Contract<*>.indexEntry(): ContractIndexEntry = entity(ContractIndexEntry.contractAttr, this) 
?: error("Contract $this is not indexed, register it with [indexContract]")

fun <P : Provider> Contract<P>.all(): Set<P> =
  entities(ContractMatch.indexEntryAttr, indexEntry()).map { it[ContractMatch.instanceAttr] as P }.toSet()

/**
 * Same check as the indexer, but it builds an instance directly without recording a ContractMatch.
 */
fun <P : Provider> ServiceProvider2.conform(contract: Contract<P>): P? = 
  when(val conformResult = checkConformance(contract)) {
    is ConformResult.Conformed -> contract.constructor(this).also {
      it.deserializedMeta.putAll(conformResult.deserializedMeta)
    }
    is ConformResult.Mismatch -> null
  }  

fun <P : Provider> Provider.conform(contract: Contract<P>): P? = entity.conform(contract)

fun <T : RemoteApi<*>> Provider.service(key: ApiKey<T>): Service<T>? = service(entity, key)
