package fleet.common.topology

/**
 * A legacy provider counts as connected while the endpoint it was learnt from is connected or
 * registered locally.
 */
val LegacyServiceProviderEntity.connected: Boolean
  get() = sourceOfTruth.let { it.connected || it.isRegisteredLocaly }
