/*
 * Provides ServiceProviderEntity::route as a function value that maps a provider entity to its
 * route.
 */
package fleet.common.topology

internal val LegacyServiceMirrorFindOrCreateServiceProviderExistingClosure
  get() = ServiceProviderEntity::route
