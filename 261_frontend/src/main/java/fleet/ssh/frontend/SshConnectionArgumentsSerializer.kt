/*
 * Serializes SshConnectionArguments under version "1", and passes the older
 * SshConnectionArgumentsOld serializer with toNewFormat as a migration step for data in the
 * earlier shape.
 */
package fleet.ssh.frontend

import fleet.util.serialization.VersionedSerializer
import fleet.util.serialization.migrationSerializer

object SshConnectionArgumentsSerializer : VersionedSerializer<SshConnectionArguments>(
  migrationSerializer(SshConnectionArgumentsOld.serializer(), { old -> old.toNewFormat()}),
  serializersMap = mapOf("1" to SshConnectionArguments.serializer()),
  defaultSerialVersion = "1")
