/*
 * Declares an empty object whose class names the shared logger.
 */
package fleet.common.topology.impl

internal object RegisterServiceProvider
