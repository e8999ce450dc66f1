package fleet.plugins.smartMode.workspace

import fleet.plugins.smartMode.protocol.BackendKind

/**
 * The plugin meta key under which a plugin lists what it requires of backends of [backendKind].
 */
fun requirementsMetaKey(backendKind: BackendKind): String = backendKind.requirementsMetaKey()
