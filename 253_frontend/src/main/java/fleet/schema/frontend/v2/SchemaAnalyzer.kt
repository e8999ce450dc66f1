/*
 * Registers schema daemon providers in a contribution scope. Each schemaDaemon call creates one
 * SchemaDaemonEntity that stores the config kind together with its provider.
 */
package fleet.schema.frontend.v2

import fleet.kernel.plugins.ContributionScope
import fleet.schema.common.v2.ConfigSchemaKind
import kotlin.reflect.KClass

fun <A : Annotation> ContributionScope.parametrizedSchemaDaemon(
  annotation: KClass<A>,
  daemonProvider: (A) -> ConfigSchemaDaemonProvider
) {
  // currently a no-op
}

fun ContributionScope.schemaDaemon(
  kind: ConfigSchemaKind,
  daemonProvider: ConfigSchemaDaemonProvider
) {
  new(SchemaDaemonEntity) {
    it[SchemaDaemonEntity.kind] = kind
    it[SchemaDaemonEntity.daemonProvider] = daemonProvider
  }
}
