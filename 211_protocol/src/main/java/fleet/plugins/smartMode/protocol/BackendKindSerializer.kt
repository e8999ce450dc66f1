/*
 * Serializes BackendKind as its name string and rebuilds it from that string.
 */
package fleet.plugins.smartMode.protocol

import fleet.util.serialization.StringSerializer

class BackendKindSerializer : StringSerializer<BackendKind>(BackendKind::name, {fqn -> BackendKind(fqn)})
