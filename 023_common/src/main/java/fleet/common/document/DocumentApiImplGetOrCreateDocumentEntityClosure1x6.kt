/*
 * Exposes UserEntity's uid by delegating every KProperty1 member to UserEntity::uid.
 */
package fleet.common.document

import fleet.common.user.UserEntity
import fleet.util.UID
import kotlin.reflect.KProperty1

internal object DocumentApiImplGetOrCreateDocumentEntityClosure1x6 : KProperty1<UserEntity, UID> by UserEntity::uid
